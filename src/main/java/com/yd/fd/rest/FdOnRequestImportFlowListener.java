/*
 * Receives getImportFlow's outcome: the parsed flow data, or a bare failure.
 */
package com.yd.fd.rest;

import com.yd.fd.vo.FdImportFlowVo;

public interface FdOnRequestImportFlowListener {
    void success(FdImportFlowVo flowVo);

    void failed();
}
