/*
 * Multipart file part that streams the file into the request and reports upload progress through
 * HttpFileManager.dealSchedule after each chunk written.
 */
package com.galreza.net;

import com.galreza.net.listener.IProgressLoad;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

public class CustomFileBody extends FileBody {
	private IProgressLoad loadProgress;
    public CustomFileBody(File file) {
        super(file);
    }

    public CustomFileBody(File file, IProgressLoad loadProgress) {
    	super(file);
		this.loadProgress = loadProgress;
	}

    @Override
    public void writeTo(OutputStream os) throws IOException {
    	InputStream is = getInputStream();
    	byte buffer[] = new byte[HttpFileManager.BUFFER_SIZE];
    	int readLen = -1;
    	int loadedLength = 0;
    	long fileLength = getContentLength();
    	try {
    		// Progress is cumulative: a 20000-byte file sent in 8192-byte chunks reports about
    		// 0.41, 0.82 and then 1.0.
    		while ((readLen = is.read(buffer)) != -1) {
    			os.write(buffer, 0, readLen);
    			loadedLength += readLen;
    			HttpFileManager.dealSchedule(loadedLength, fileLength, loadProgress);
    		}
    		os.flush();
    	} finally {
    		is.close();
    	}
    }

}
