/*
 * Receives getVideoList's outcome: the parsed feed page, or a bare failure.
 */
package com.yd.fd.rest;

import com.yd.fd.vo.FdFeedVo;

public interface FdOnRequestNewsListener {
    void success(FdFeedVo feedVo);

    void failed();
}
