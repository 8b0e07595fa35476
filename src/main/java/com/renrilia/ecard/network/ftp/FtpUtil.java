/*
 * Static helpers that each open their own FTP session with Apache Commons Net to download, upload,
 * rename or delete files on the server named in FtpConstant. The isVod flag picks between two
 * credential pairs. Each FTPClient method follows the same order: connect on port 21, log in,
 * mostly switch to passive mode and binary type, change directory, do the transfer or command,
 * then log out and disconnect in a finally block. Calls share no state beyond constants, so they
 * can run in any order. Results are codes, 1 for success and -1 otherwise, and many failures are
 * logged or turned into -1 instead of being thrown.
 */
package com.renrilia.ecard.network.ftp;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtil {
	
	/**
	 * Chunk size of 51200 bytes (50 * 1024). It is the FTPClient buffer in uploadFile(File,
	 * String, String, Boolean) and the copy buffer in the URL-based uploadFile.
	 */
	private static final int BUFFER_SIZE = 50 * 1024;
	/**
	 * Log tag for every Log.e call in this class.
	 */
	public static final String TAG = FtpUtil.class.getSimpleName();	
	
    /* Ftp파일 다운로드 */
    @SuppressWarnings("finally")
	public static int download(String ftpPath, String downloadFileName, Boolean isVod) throws Exception {
    	
    	int result = -1;
        BufferedOutputStream output = null;
        FTPClient ftp = null;
        
        String StFtpurl = FtpConstant.FTP_URL;
        String StFtpId = isVod ? FtpConstant.FTP_ID_VOD : FtpConstant.FTP_ID;
        String StFtpPwd = isVod ? FtpConstant.FTP_PWD_VOD : FtpConstant.FTP_PWD;
        String StFtpPort = "21";
        String downloadPath = "/";
        
        try {
        	downloadPath += ftpPath;
        	// The mkdirs result is ignored. If the directory cannot be created, opening the
        	// FileOutputStream later throws and the method yields -1.
        	new File(downloadPath).mkdirs();
            File f = new File(downloadPath, downloadFileName);
            ftp = new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.connect(StFtpurl, Integer.parseInt(StFtpPort));
            // Right after connect, the reply code must be a 2xx completion. Otherwise the socket
            // is closed before the failure is raised.
            int reply = ftp.getReplyCode();

            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                throw new Exception("FTP 서버에 연결할 수 없습니다.");
            }
            // A 5000 ms read timeout on the control socket. It is set after connect because it
            // applies to the socket that is already open.
            ftp.setSoTimeout(5 * 1000); //5sec.

            boolean isLogin = ftp.login(StFtpId, StFtpPwd);
            if(!isLogin) {
            	throw new Exception("FTP 서버에 로그인 할 수 없습니다.");
            }
            
            // Binary type keeps the bytes unchanged; ASCII type could rewrite line endings in the
            // file.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // The return value is not checked. If the directory change fails, retrieveFile looks
            // for the name in the login directory.
            ftp.changeWorkingDirectory(ftpPath);
            // Opening the stream creates or truncates the local file before any data arrives. A
            // failed transfer can therefore leave an empty or partial file.
            output = new BufferedOutputStream(new FileOutputStream(f));

            if (ftp.retrieveFile(downloadFileName, output)) {
                result = 1;
            } else {
            	throw new Exception("파일 다운로드를 할 수 없습니다.");
            }
            ftp.logout();
        } catch (Exception e) {
            throw new Exception("FTP Exception : " + e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception fe) {
                }
            }
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (Exception fe) {
                }
            }
            // A return inside finally discards any exception raised in the try or catch. This is
            // why the method returns a code even though it declares throws Exception.
            return result;
        }
    }

    /* Ftp파일 rename List*/
    public static int renameList(List<String> fromFileNamePathList, List<String> toFileNamePathList, Boolean isVod) throws Exception {

    	int result = -1;
        FTPClient ftp = null;
        
        String StFtpurl = FtpConstant.FTP_URL;
        String StFtpId = isVod ? FtpConstant.FTP_ID_VOD : FtpConstant.FTP_ID;
        String StFtpPwd = isVod ? FtpConstant.FTP_PWD_VOD : FtpConstant.FTP_PWD;
        String StFtpPort = "21";
            
        try {
            ftp = new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.connect(StFtpurl, Integer.parseInt(StFtpPort));
            // The login result is not checked. With bad credentials each rename fails, so the
            // result is -1 for any non-empty list.
            ftp.login(StFtpId, StFtpPwd);
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            int i = 0;
            result = 1;
            for(String fromFileNamePath : fromFileNamePathList) {
            	String toFileNamePath = toFileNamePathList.get(i);
            	if (!ftp.rename(fromFileNamePath, toFileNamePath)) {
            		result = -1;
            	}
            	i++;
            }
            ftp.logout();
            
        } catch (IOException ioe) {
            Log.e(TAG, "IO:" + ioe.getMessage());
        } finally {
        	if (ftp != null && ftp.isConnected()) {
        		 try {
        			 ftp.disconnect();
        			 // While the connection is still open, this return gives back the result and
        			 // drops any non-IO exception from the try. Once the socket has closed,
        			 // control falls through to the last return instead.
        			 return result;
        		 } catch (IOException ioe) {
        			 Log.e(TAG, "IO Exception : " + ioe.getMessage());
        		 }
        	}
        }
        return result;
    }
    
    /* Ftp파일 rename */
    public static int rename(String fromFileNamePath, String toFileNamePath, Boolean isVod) throws Exception {

    	int result = -1;
        FTPClient ftp = null;
        
        String StFtpurl = FtpConstant.FTP_URL;
        String StFtpId = isVod ? FtpConstant.FTP_ID_VOD : FtpConstant.FTP_ID;
        String StFtpPwd = isVod ? FtpConstant.FTP_PWD_VOD : FtpConstant.FTP_PWD;
        String StFtpPort = "21";
            
        try {
            ftp = new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.connect(StFtpurl, Integer.parseInt(StFtpPort));
            ftp.login(StFtpId, StFtpPwd);
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            
            if (ftp.rename(fromFileNamePath, toFileNamePath)) {
                result = 1;
            }
            
            ftp.logout();
            
        } catch (IOException ioe) {
            Log.e(TAG, "IO:" + ioe.getMessage());
        } finally {
        	if (ftp != null && ftp.isConnected()) {
        		 try {
        			 ftp.disconnect();
        			 return result;
        		 } catch (IOException ioe) {
        			 Log.e(TAG, "IO Exception : " + ioe.getMessage());
        		 }
        	}
        }
        return result;
    }
    
    /* FTP 업로드 */
    public static int upload(String sourcePath, String targetPath, String targetFileName, Boolean isVod) throws Exception {
        int result = -1;
        FTPClient ftp = null;
        InputStream in = null;
        File uploadfile = new File(sourcePath);
        String StFtpurl = FtpConstant.FTP_URL;
        String StFtpId = isVod ? FtpConstant.FTP_ID_VOD : FtpConstant.FTP_ID;
        String StFtpPwd = isVod ? FtpConstant.FTP_PWD_VOD : FtpConstant.FTP_PWD;
        String StFtpPort = "21";

        try {
            ftp = new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.connect(StFtpurl, Integer.parseInt(StFtpPort));
            ftp.login(StFtpId, StFtpPwd);
            ftp.enterLocalPassiveMode();
            // The directory change is unchecked. If it fails, the file is stored in the login
            // directory.
            ftp.changeWorkingDirectory(targetPath);
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            
            try {
                in = new FileInputStream(uploadfile);
                boolean isSuccess = ftp.storeFile(targetFileName, in);

                if(!isSuccess) {
                	throw new Exception("파일 업로드를 할 수 없습니다.");
                }
                
                result = 1;

            } catch (IOException ioe) {
                Log.e(TAG, "IO Exception : " + ioe.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                        return result;
                    } catch (IOException ioe) {
                        Log.e(TAG, "IO Exception : " + ioe.getMessage());
                    }
                }
            }

            ftp.logout();
        } catch (IOException ioe) {
            Log.e(TAG, "IO:" + ioe.getMessage());
        } finally {
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                    return result;
                } catch (IOException ioe) {
                	Log.e(TAG, "IO Exception : " + ioe.getMessage());
                }
            }
        }
        return result;
    }
    
    /* FTP 업로드 */
    public static int uploadFile(byte[] fileByte, String targetPath, String targetFileName, Boolean isVod) throws Exception {
        // The byte array is wrapped before any connection is made, so a null array throws before
        // the try. Because the stream is never null, the inner finally always returns and logout
        // is never reached. Disconnect still happens in the outer finally.
        int result = -1;
        FTPClient ftp = null;
        InputStream in = null;
        
        in = new ByteArrayInputStream(fileByte);
        
        String StFtpurl = FtpConstant.FTP_URL;
        String StFtpId = isVod ? FtpConstant.FTP_ID_VOD : FtpConstant.FTP_ID;
        String StFtpPwd = isVod ? FtpConstant.FTP_PWD_VOD : FtpConstant.FTP_PWD;
        String StFtpPort = "21";

        try {
            ftp = new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.connect(StFtpurl, Integer.parseInt(StFtpPort));
            ftp.login(StFtpId, StFtpPwd);
            ftp.enterLocalPassiveMode();
            ftp.changeWorkingDirectory(targetPath);
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            
            try {
                boolean isSuccess = ftp.storeFile(targetFileName, in);

                if(!isSuccess) {
                	throw new Exception("파일 업로드를 할 수 없습니다.");
                }
                
                result = 1;

            } catch (IOException ioe) {
                Log.e(TAG, "IO Exception : " + ioe.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                        return result;
                    } catch (IOException ioe) {
                    	Log.e(TAG, "IO Exception : " + ioe.getMessage());
                    }
                }
            }

            ftp.logout();
        } catch (IOException ioe) {
            Log.e(TAG, "IO:" + ioe.getMessage());
        } finally {
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                    return result;
                } catch (IOException ioe) {
                    Log.e(TAG, "IO Exception : " + ioe.getMessage());
                }
            }
        }
        return result;
    }
    
    /* FTP 업로드 - 리스트 */
    public static int uploadFileList(List<byte[]> fileByteList, List<String> targetPathList , List<String> targetFileNameList) throws Exception {
        // Uploads several byte arrays in one session, always with the non-VOD credentials. The
        // file name and directory come from the same index in their lists. The result reflects
        // only the latest outcome: if file A succeeds and file B hits an IOException, the method
        // returns 1. A refused store throws past the per-file catch, ends the loop, and becomes -1
        // through the outer finally's return.
        int result = -1;
        FTPClient ftp = null;
        
        String StFtpurl = FtpConstant.FTP_URL;
        String StFtpId = FtpConstant.FTP_ID;
        String StFtpPwd = FtpConstant.FTP_PWD;
        String StFtpPort = "21";

        try {
            ftp = new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.connect(StFtpurl, Integer.parseInt(StFtpPort));
            ftp.login(StFtpId, StFtpPwd);
            ftp.enterLocalPassiveMode();
            
            int i = 0;
            for(byte[] fileByte : fileByteList) {
            	
	            InputStream in = null;
	            in = new ByteArrayInputStream(fileByte);
	            
	            String targetPath = targetPathList.get(i);
	            
	            // Each directory change starts from the directory left by the previous file. With
	            // relative paths "a" then "b", the second file goes to a/b if that directory
	            // exists. Absolute paths avoid this.
	            ftp.changeWorkingDirectory(targetPath);
	            // The type is set again for each file, just before its store.
	            ftp.setFileType(FTP.BINARY_FILE_TYPE);
	            
	            try {
	                boolean isSuccess = ftp.storeFile(targetFileNameList.get(i), in);
	
	                if(!isSuccess) {
	                	result = -1;
	                	throw new Exception("파일 업로드를 할 수 없습니다.");
	                }
	                
	                result = 1;
	
	            } catch (IOException ioe) {
	                Log.e(TAG, "IO Exception : " + ioe.getMessage());
	            } finally {
	                if (in != null) {
	                    try {
	                        in.close();
	                    } catch (IOException ioe) {
	                    	Log.e(TAG, "IO Exception : " + ioe.getMessage());
	                    }
	                }
	            }
	            i++;
            }

            ftp.logout();
        } catch (IOException ioe) {
            Log.e(TAG, "IO:" + ioe.getMessage());
        } finally {
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                    return result;
                } catch (IOException ioe) {
                    Log.e(TAG, "IO Exception : " + ioe.getMessage());
                }
            }
        }
        return result;
    }
    
    /* FTP 이미지 업로드 JPG */
    @SuppressWarnings({"null", "finally"})
    public static int uploadFileJPG(String sourcePath, String fileName) throws Exception {
        int result = -1;
        FTPClient ftp = null;
        FileInputStream in = null;
        File uploadfile = new File(sourcePath);
        String StFtpurl = "10.0.8.121";
        String StFtpId = "YOUR_FTP_ID";
        String StFtpPwd = "YOUR_FTP_PASSWORD";
        String StFtpPort = "21";

        try {
            ftp = new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.connect(StFtpurl, Integer.parseInt(StFtpPort));
            ftp.login(StFtpId, StFtpPwd);
            ftp.enterLocalPassiveMode();
            // Opening a download stream is used as an existence check. A null stream means the
            // server refused the transfer.
            InputStream checkFile = ftp.retrieveFileStream("/websvc/imgtemp//"+fileName);
            Integer returnCode = ftp.getReplyCode();
            if (checkFile != null) {
                checkFile.close();
                // An opened transfer must be closed and completed before the control connection
                // accepts the next command, such as the following directory change.
                ftp.completePendingCommand();
            }

            // Either condition sends the file up. The 550 code is the server's "file unavailable"
            // reply read just after the check.
            if ((checkFile == null) || (returnCode == 550)) {
                ftp.changeWorkingDirectory("/websvc/imgtemp/");
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                // upload only when the file is not on the server yet
                try {
                    in = new FileInputStream(uploadfile);
                    boolean isSuccess = ftp.storeFile(fileName, in);

                    if(!isSuccess) {
                    	throw new Exception("파일 업로드를 할 수 없습니다.");
                    }
                    
                    result = 1;

                } catch (IOException ioe) {
                    Log.e(TAG, "IO Exception : " + ioe.getMessage());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                            return result;
                        } catch (IOException ioe) {
                            Log.e(TAG, "IO Exception : " + ioe.getMessage());
                        }
                    }
                }

                ftp.logout();
            }
        } catch (IOException ioe) {
            Log.e(TAG, "IO:" + ioe.getMessage());
        } finally {
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                    return result;
                } catch (IOException ioe) {
                    Log.e(TAG, "IO Exception : " + ioe.getMessage());
                }
            }
        }
        return result;
    }
    

    /**
     * The local file is opened before connecting. If it is missing, FileNotFoundException reaches
     * the caller directly instead of becoming -1. The inner finally closes the stream and returns,
     * so logout is skipped, and the outer finally closes it a second time before disconnecting.
     */
    public static int uploadFile(File file, String targetPath, String targetFileName, Boolean isVod) throws Exception{
        int result = -1;
        FTPClient ftp = null;
        InputStream in = null;
        in = new FileInputStream(file);
        String StFtpurl = FtpConstant.FTP_URL;
        String StFtpId = isVod ? FtpConstant.FTP_ID_VOD : FtpConstant.FTP_ID;
        String StFtpPwd = isVod ? FtpConstant.FTP_PWD_VOD : FtpConstant.FTP_PWD;
        int bufferSize = BUFFER_SIZE;
        String StFtpPort = "21";

        try {
            ftp = new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.connect(StFtpurl, Integer.parseInt(StFtpPort));
            // Sets the transfer buffer to BUFFER_SIZE. It is applied before any data is moved.
            ftp.setBufferSize(bufferSize);
            ftp.login(StFtpId, StFtpPwd);
            ftp.enterLocalPassiveMode();
            
            ftp.changeWorkingDirectory(targetPath);
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            
            try {
                boolean isSuccess = ftp.storeFile(targetFileName, in);
                
                if(!isSuccess) {
                	throw new Exception("파일 업로드를 할 수 없습니다.");
                }

                result = 1;

            } catch (IOException ioe) {
                Log.e(TAG, "IO Exception : " + ioe.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                        return result;
                    } catch (IOException ioe) {
                        Log.e(TAG, "IO Exception : " + ioe.getMessage());
                    }
                }
            }

            ftp.logout();
        } catch (IOException ioe) {
            Log.e(TAG, "IO:" + ioe.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    Log.e(TAG, "IO Exception : " + ioe.getMessage());
                }
            }
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                    return result;
                } catch (IOException ioe) {
                    Log.e(TAG, "IO Exception : " + ioe.getMessage());
                }
            }
        }
        return result;
	}

    /**
     * Deletes fileName inside remoteFilePath. The stream variable is never assigned, so its
     * close-and-return branch never runs. A successful delete reaches logout and returns 1. A
     * refused delete throws a plain Exception that skips the IOException catch, and the outer
     * finally's return turns it into -1 when still connected.
     */
    public static int delete(String remoteFilePath, String fileName, Boolean isVod) throws Exception {
        int result = -1;
        FTPClient ftp = null;
        InputStream in = null;
        String StFtpurl = FtpConstant.FTP_URL;
        String StFtpId = isVod ? FtpConstant.FTP_ID_VOD : FtpConstant.FTP_ID;
        String StFtpPwd = isVod ? FtpConstant.FTP_PWD_VOD : FtpConstant.FTP_PWD;
        String StFtpPort = "21";

        try {
            ftp = new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.connect(StFtpurl, Integer.parseInt(StFtpPort));
            ftp.login(StFtpId, StFtpPwd);
            ftp.enterLocalPassiveMode();
            ftp.changeWorkingDirectory(remoteFilePath);
            ftp.setFileType(FTP.BINARY_FILE_TYPE);

            try {
                boolean isSuccess = ftp.deleteFile(fileName);
                
                if(!isSuccess) {
                	throw new Exception("파일을 삭제 할 수 없습니다.");
                }

                result = 1;

            } catch (IOException ioe) {
                Log.e(TAG, "IO Exception : " + ioe.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                        return result;
                    } catch (IOException ioe) {
                        Log.e(TAG, "IO Exception : " + ioe.getMessage());
                    }
                }
            }

            ftp.logout();
        } catch (IOException ioe) {
            Log.e(TAG, "IO:" + ioe.getMessage());
        } finally {
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                    return result;
                } catch (IOException ioe) {
                    Log.e(TAG, "IO Exception : " + ioe.getMessage());
                }
            }
        }
        return result;
        
    }
    
    /* FTP fileName 리스트 삭제 */
    public static int deleteList(String remoteFilePath, List<String> fileNameList, Boolean isVod) throws Exception {
        int result = -1;
        FTPClient ftp = null;
        InputStream in = null;
        String StFtpurl = FtpConstant.FTP_URL;
        String StFtpId = isVod ? FtpConstant.FTP_ID_VOD : FtpConstant.FTP_ID;
        String StFtpPwd = isVod ? FtpConstant.FTP_PWD_VOD : FtpConstant.FTP_PWD;
        String StFtpPort = "21";

        try {
            ftp = new FTPClient();
            ftp.setControlEncoding("UTF-8");
            ftp.connect(StFtpurl, Integer.parseInt(StFtpPort));
            ftp.login(StFtpId, StFtpPwd);
            ftp.enterLocalPassiveMode();
            
            ftp.changeWorkingDirectory(remoteFilePath);
            ftp.setFileType(FTP.BINARY_FILE_TYPE);

            // An IOException on one name is logged and the loop moves on, leaving the result from
            // the previous name.
            for(String fileName :  fileNameList) {
	            try {
	                boolean isSuccess = ftp.deleteFile(fileName);
	                
	                if(!isSuccess) {
	                	result = -1;
	                	throw new Exception("파일을 삭제 할 수 없습니다.");
	                }
	
	                result = 1;
	
	            } catch (IOException ioe) {
	                Log.e(TAG, "IO Exception : " + ioe.getMessage());
	            } finally {
	                if (in != null) {
	                    try {
	                        in.close();
	                        return result;
	                    } catch (IOException ioe) {
	                        Log.e(TAG, "IO Exception : " + ioe.getMessage());
	                    }
	                }
	            }
            }

            ftp.logout();
        } catch (IOException ioe) {
            Log.e(TAG, "IO:" + ioe.getMessage());
        } finally {
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                    return result;
                } catch (IOException ioe) {
                    Log.e(TAG, "IO Exception : " + ioe.getMessage());
                }
            }
        }
        return result;
        
    }
    
    /**
     * Uploads through the JDK's ftp: URL handler instead of FTPClient, with the non-VOD
     * credentials. It returns nothing; success is the absence of an exception, and any failure
     * propagates to the caller.
     */
    public static void uploadFile(File uploadFile, String targetPath, String targetFileName) throws Exception{
    	String ftpUrl = "ftp://%s:%s@%s/%s";
        String host = FtpConstant.FTP_URL;
    	String user = FtpConstant.FTP_ID;
        // URLEncoder uses form encoding, which turns a space into "+". The replace switches it to
        // "%20" so the URL carries a space: "a b" becomes "a+b" and then "a%20b".
        String pass = URLEncoder.encode(FtpConstant.FTP_PWD,"UTF-8").replace("+", "%20");

        ftpUrl = String.format(ftpUrl, user, pass, host, targetPath + "/" + targetFileName);
        // The printed URL puts asterisks in place of the password.
        System.out.println("Upload URL: " + String.format("ftp://%s:%s@%s/%s", user, "****", host, targetPath + "/" + targetFileName));

        URL url = new URL(ftpUrl);
        URLConnection conn = url.openConnection();
        // The output stream opens before the local file is read. If the local file cannot be
        // opened, the outer finally still closes the remote stream.
        OutputStream outputStream = conn.getOutputStream();
        try {
            FileInputStream inputStream = new FileInputStream(uploadFile);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead = -1;
                // Copies in BUFFER_SIZE chunks and writes only the bytesRead bytes of each chunk.
                // A last read of 100 bytes writes 100, not the whole buffer.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                inputStream.close();
            }
        } finally {
            outputStream.close();
        }

        System.out.println("File uploaded");
	}
}
