package server;

/**
 * Stand-in for the Tz ad SDK's download host: GET /tz/<name>.apk answers the app package of an
 * APP ad (card, video or download wall) of stubs/com/btmsdk/sdk/tzsdklite/ad/tz-ads.properties,
 * whose "{base}" the Tz stand-in turns into this server's address. The file is a placeholder of 16 KB made from its path.
 */
final class TzPart implements StandInServer.Part {

    @Override
    public void register(StandInServer server) {
        server.on("/tz/", request -> {
            byte[] path = request.path.getBytes("UTF-8");
            byte[] file = new byte[16 * 1024];
            for (int i = 0; i < file.length; i++) {
                file[i] = path[i % path.length];
            }
            return file;
        });
    }
}
