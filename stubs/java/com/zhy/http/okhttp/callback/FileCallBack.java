/*
 * Stand-in for okhttputils' FileCallBack (see OkHttpUtils): the body goes to the file that the
 * subclass's saveFile writes.
 */
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {

    public FileCallBack(String destFileDir, String destFileName) {
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response, id);
    }

    public abstract File saveFile(Response response, int id) throws IOException;
}
