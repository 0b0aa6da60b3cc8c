/*
 * Receives getTask's outcome: the first task in the reply, or a bare failure.
 */
package com.yd.fd.rest;

import com.yd.fd.vo.FdTaskVo;

public interface  FdOnRequestTaskListener {
    void success(FdTaskVo taskVo);

    void failed();
}
