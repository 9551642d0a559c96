/*
 * Decodes an image file into ARGB_8888 pixels and passes them, with width and height, to native
 * code through OnFileImgDataUpdate. It tags each call with the native handle given at
 * construction. LoadFile does it all in one call: read the bytes, decode, copy the pixels out,
 * push them to native code, then recycle the bitmap.
 */
package org.webrtc.videoengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

import nortaDex.YlLog;

public class FileContentCapturer {
  private static final String TAG = "WEBRTC-FILE_CAP";
  private String fileName;

  private ByteBuffer byteBuffer;
  private final long nativeCapturer;
  private final byte[] nBuf = new byte[1280*720];
  public native void OnFileImgDataUpdate(byte[] data, int length,int width,int  height, long nativeCapturer);
  

  public boolean LoadFile(String filePath){
    YlLog.d(TAG, "open file:"+filePath);
	BitmapFactory.Options options = new BitmapFactory.Options();
	options.inDither = true;
	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    try {
      File f = new File(filePath);
      FileInputStream fis = new FileInputStream(f);
      BufferedInputStream bis = new BufferedInputStream(fis);  
      int size = (int)f.length();
      Bitmap bitmap;
      try {
      byte[] buffer = new byte[size];  
      bis.read(buffer);   
      bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length,options);
      } finally {
        bis.close();
      }
      int bmWidth=bitmap.getWidth();
      int bmHeight=bitmap.getHeight();
      // Row bytes times height covers every pixel row, including any row padding; a 640x480
      // ARGB_8888 image with no padding gives 2560 times 480, which is 1,228,800 bytes.
      int bufLen = bitmap.getRowBytes()*bmHeight;
      YlLog.w(TAG, "width:"+bmWidth+", byte count:" + bufLen);
      byteBuffer = ByteBuffer.allocate(bufLen);
      bitmap.copyPixelsToBuffer(byteBuffer);
      byteBuffer.rewind();
      
      OnFileImgDataUpdate(byteBuffer.array(), bufLen, bmWidth, bmHeight,nativeCapturer);
      bitmap.recycle();
      return true;
    }   catch (Exception e)    {
      YlLog.e(TAG, "load file failed!");
      return false;
    }  
  }
  public FileContentCapturer(long nativeCapturer){
	    YlLog.d(TAG, "create FileContentCapturer");
	    this.nativeCapturer = nativeCapturer;
	  }
  
}
