/*
 * Blocking file transfer helpers: get downloads a URL to a local path, uploadFile posts a file
 * plus string fields as multipart and parses the reply as JSON, and zip/unzip copy streams through
 * GZIP. Both transfers report fractional progress through dealSchedule, which CustomFileBody also
 * uses, and hand results to success or error callbacks instead of returning them. Failures are
 * logged and reported with the fixed fail strings below.
 */
package com.galreza.net;

import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.IProgressLoad;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpFileManager {

	//字节数组的最大长度
	public static final int BUFFER_SIZE = 8192;
	
	//一个通用返回帮助信息
	public static final String FILE_DOWNLOAD_SUCCESS = "file download success"; 
	
	public static final String FILE_UPLOAD_SUCCESS = "file upload success";
	
	public static final String FILE_DOWNLOAD_FAIL = "file download fail";
	
	public static final String FILE_UPLOAD_FAIL = "file upload fail";
	
	
	/**
	 * Runs on the calling thread; any exception from connecting, reading or writing, including one
	 * thrown by onSuccess, is caught and reported through onError with FILE_DOWNLOAD_FAIL.
	 */
	public static void get(String fileUrl, final String fileSavePath,
			final ISuccessResponseHandler<String> onSuccess,
			final IErrorResponseHandler<String> onError,
			final IProgressLoad progress) throws Exception{
		
		LogUtil.d("NET", "URL", fileUrl);
		LogUtil.d("NET", "FILESAVEPATH", fileSavePath);
		
		try{
			//创建一个URL对象
			URL url = new URL(fileUrl);
			//创建一个HttpURLConnection
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
			//建立一个连接
	        conn.connect();
	        LogUtil.d("NET", "FILE_DOWNLOAD", "file download start....");
	        //获取连接的InputStream
	        InputStream is = conn.getInputStream();
	        //获取到文件的总长度
	        String contentLenStr = conn.getHeaderField("Content-Length");
	        // Without a Content-Length header the length stays 0, so no progress is reported while
	        // the file is still written in full.
	        int contentLen = 0;
	        if(contentLenStr != null){
	        	contentLen = Integer.parseInt(contentLenStr);	        	
	        }
	        
	        LogUtil.d("NET", "FILE_DOWNLOAD", "file length="+contentLen); 
	        //创建一个文件保持的对象
	        File file = new File(fileSavePath);
	        //创建好保存的文件
	        FileOutputStream fos = new FileOutputStream(file);
	        int downloadLen = 0;
	        int readLen;
	        byte[] buffer = new byte[BUFFER_SIZE];
	        while ((readLen = is.read(buffer)) != -1) {
	        	//仅在已知文件长度时计算进度
	        	if(contentLen != 0){
	        		downloadLen += readLen;
	        		// Example: with Content-Length 16384, a first 4096-byte read reports 0.25.
	        		dealSchedule(downloadLen, contentLen, progress);
	        	}
	        	fos.write(buffer, 0, readLen);
			}
	        
	        //关闭两个流
	        is.close();
	        fos.flush();
	        fos.close();
	        
	        //成功处理
	        onSuccess.success(FILE_DOWNLOAD_SUCCESS);
		}catch(Exception e){
			LogUtil.e("NET", "FILE_DOWNLOAD", e);
			onError.error(FILE_DOWNLOAD_FAIL);
		}
		
	}
	
	
	/**
	 * Sends the file under fileKey and each params entry as a UTF-8 text part; a response body is
	 * read fully, decoded as UTF-8 and parsed into a JSONObject for onSuccess.
	 */
	public static void uploadFile(String uploadUrl, String fileKey, String uploadFilePath,
			Map<String, String> params, 
			final ISuccessResponseHandler<JSONObject> onSuccess, 
			final IErrorResponseHandler<String> onError,
			IProgressLoad progress, boolean isZip) throws Exception{

		LogUtil.d("NET", "UPLOAD_URL", uploadUrl);
		LogUtil.d("NET", "UPLOAD_FILE_PATH", uploadFilePath);
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(uploadUrl);
		File file=new File(uploadFilePath);
		MultipartEntity entity = new MultipartEntity();
		//fileBody是带进度的
		CustomFileBody uploadFile = new CustomFileBody(file, progress);
		
		entity.addPart(fileKey, uploadFile);
		try {
			//添加其余的参数信息
			if(params != null && !params.isEmpty()){		
				for(Map.Entry<String, String> entry : params.entrySet()){		
					StringBody param = new StringBody(entry.getValue(), Charset.forName("UTF-8"));		
					entity.addPart(entry.getKey(), param);		
				}
			}
			
			post.setEntity(entity);
			// Blocks until the server answers; the multipart body is written during this call,
			// which drives CustomFileBody's progress callbacks.
			HttpResponse response=client.execute(post);
			response.addHeader("Content-Type", "multipart/form-data");
			HttpEntity resEntity=response.getEntity();
			// A response with no entity counts as failure; a body that is not valid JSON makes the
			// JSONObject constructor throw and ends in the catch below.
			if(resEntity!=null){
				InputStream is=resEntity.getContent();
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				byte buffer[]=new byte[BUFFER_SIZE];
				int readLen;
				while((readLen=is.read(buffer))!=-1){
					baos.write(buffer,0,readLen);
				}
				baos.flush();
				String responseStr = new String(baos.toByteArray(),"UTF-8");
				LogUtil.d("NET", "RESPONSE_INFO", responseStr);
				onSuccess.success(new JSONObject(responseStr));
			}else{
				onError.error(FILE_UPLOAD_FAIL);
			}
		} catch (Exception e) {
			// Whatever the outcome, the finally block shuts down the client's connection manager,
			// releasing its connections.
			LogUtil.e("NET", "FILE_UPLOAD", e);
			onError.error(FILE_UPLOAD_FAIL);
		} finally {
			//关闭连接，释放资源
			client.getConnectionManager().shutdown();
		}
	}
	
	
	//处理进度
	public static void dealSchedule(int loadedLength,long fileLength, IProgressLoad loadProgress){
		// A length of 0 or -1 (unknown) is only logged, and the listener is not called.
		if(fileLength == 0 || fileLength == -1){
			//错误
			LogUtil.e("NET", "PROGRESS_INFO", "upload or download file length error! check it!");
		}else{
			// Fraction from 0 to 1, e.g. 4096 of 16384 bytes gives 0.25; the cast to float keeps
			// integer division from yielding 0.
			float schedule = (float)loadedLength/fileLength;
			if(loadProgress != null){
				loadProgress.onProgress(schedule);
			}
		}
	}
	
	//压缩
	public static void zip(InputStream is, OutputStream os){
		try {
			GZIPOutputStream gos = new GZIPOutputStream(os);
			byte buffer[] = new byte[BUFFER_SIZE];
			int count = -1;
			while((count = is.read(buffer)) != -1){
				gos.write(buffer, 0, count);
			}
			gos.flush();
			// finish writes the GZIP trailer; closing the GZIP stream also closes os.
			gos.finish();
			gos.close();
		} catch (IOException e) {
			// I/O errors are only logged; nothing is rethrown to the caller.
			LogUtil.e("NET", "FILE_ZIP", e);		
		}
		
	}
	
	//解压缩
	public static void unzip(InputStream is, OutputStream os){
		try {
			GZIPInputStream gis = new GZIPInputStream(is);
			byte buffer[] = new byte[BUFFER_SIZE];
			int count = -1;
			while((count = gis.read(buffer)) != -1){
				os.write(buffer, 0, count);
			}
			// Closing the GZIP stream closes is; os is neither flushed nor closed here, so the
			// caller must do that.
			gis.close();
		} catch (IOException e) {
			LogUtil.e("NET", "FILE_UNZIP", e);		
		}
	}
}
