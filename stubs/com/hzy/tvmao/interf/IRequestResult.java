// Stand-in for the Kookong IR code library: the answer of one library request.
package com.hzy.tvmao.interf;

public interface IRequestResult<T> {
    void onSuccess(String msg, T data);

    void onFail(Integer errCode, String reason);
}
