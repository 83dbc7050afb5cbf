/*
 * Loads game resource bytes for native code, resolving each relative path in a fixed order: a
 * drawable resource whose name is derived from the file name, then an asset at the same path,
 * then, for whole-file and length reads, a plain file on disk. The three string-path readers
 * repeat the same path normalisation and keep their open stream in the shared mIS, closing it and
 * clearing it before they return. init must run after GameRenderer has stored its context and
 * before any lookup, and destroy clears the handles again. UnZip2Path extracts a zip asset on its
 * own thread and reports progress and outcome through native callbacks.
 */
package com.obbenex.td2ol;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


class GLResLoader 
{	
	/**
	 * Size of the shared buffer below; a disk file of exactly this many bytes is read into that
	 * buffer instead of a new array.
	 */
	final static int MAX_CHUNK_SIZE = 1024*1024;
	private static byte s_buffer[] = new byte[MAX_CHUNK_SIZE];
	static Resources  mRes;
	static AssetManager mAssets;
	/**
	 * Stream held by whichever loader method is reading; each method resets it to null before its
	 * lookup and again after a successful close.
	 */
	static InputStream	mIS;
	
    private native static void nativeInit();
    
    final static int RES_LOAD_SLEEP_TIME = 20;
    
    
    /**
     * Reads GameRenderer.mContext, which the GameRenderer constructor sets, so a renderer must
     * exist first; onSurfaceCreated calls this.
     */
    static void init() 
    {
    	nativeInit();
    	mRes = GameRenderer.mContext.getResources();
        mAssets = GameRenderer.mContext.getAssets();
        mIS = null;
    }
    
    
    /**
     * Returns the byte size of a resource using the same drawable, asset, file order as
     * getResourceFull, taking available() of the opened stream as the length; returns 0 when
     * nothing is found or a read fails.
     */
    private static int getResourceLength(String resname)
    {
    	String fullpath = resname;
    	int length = 0;
    	// "./res/ui/weibaoicon.png" 格式
    	if(fullpath.startsWith(".//"))
    	{
    		fullpath = fullpath.substring(3);
    	}
    	else if(fullpath.startsWith("./"))
    	{
    		fullpath = fullpath.substring(2);
    	}
    	
    	fullpath = fullpath.trim();
    	// Takes the text after the last slash, or the whole string when there is none, lowercases
    	// it and cuts it at its first dot, so "a.b.png" becomes "a".
    	String pathAndFilename = fullpath.substring(fullpath.lastIndexOf('/')+1).toLowerCase(); // 转小写
        int ext = pathAndFilename.indexOf('.');
        if(ext != -1)
        pathAndFilename = pathAndFilename.substring(0, ext);
        // Example: "./res/ui/weibaoicon.png" is stripped to "res/ui/weibaoicon.png" and yields
        // "res/ui/res_weibaoicon"; the directory part keeps its original case.
        String filenameWithPath = fullpath.substring(0, fullpath.lastIndexOf('/')+1) + "res_" + pathAndFilename;
    	
        int identifier = 0;
        // DrawableID
        identifier = mRes.getIdentifier(filenameWithPath, "drawable", GameRenderer.mContext.getPackageName());
        mIS = null;
        // Any exception in the asset step below, including a missing asset, lands in the catch,
        // which retries the normalised path as a disk file.
        try 
        {
        	// Res_ID
	        if( (identifier != 0) )
	        {
	        	// Once a drawable name matches, a failure here returns 0 at once; assets and files
	        	// are not tried.
	        	try
	            {
	        		mIS = mRes.openRawResource(identifier);
	                if(mIS != null)
	                {
	                	length = mIS.available();
	                	mIS.close();
		                mIS = null;
		                return length;
	                }
	            }
	            catch(Exception e)
	            {
	            	return 0;
	            }
	        }
        	
        	// Asset同样支持路径
            mIS = mAssets.open(fullpath, AssetManager.ACCESS_STREAMING);
            length = mIS.available();
            mIS.close();
            mIS = null;
        }
        catch(Exception ex)
        {
        	// 文件没找到
        	File file = new File(fullpath);
        	if(file != null && file.exists())
        	{
        		FileInputStream fis;
	            try
	            {
	            	fis = new FileInputStream(file);
	            	length = fis.available();
	            	fis.close();
	            }
	            catch(Exception e)
	            {
	            	length = 0;
	            }
        	}
        	else
        	{
        		length = 0;
        	}
        }
    	return length;
    }
    
    
    /**
     * Reads a whole resource into an array in the same drawable, asset, file order as
     * getResourceLength; returns null when nothing is found or a read fails, and a failure after a
     * drawable match returns null without trying assets or files.
     */
    public static byte[] getResourceFull(String resname) 
    { 
    	byte[] data = null; 
    	int length = 0; 
    	
    	String fullpath = resname;
    	// "./res/ui/weibaoicon.png" 格式
    	if(fullpath.startsWith(".//"))
    	{
    		fullpath = fullpath.substring(3);
    	}
    	else if(fullpath.startsWith("./"))
    	{
    		fullpath = fullpath.substring(2);
    	}
    	
    	fullpath = fullpath.trim();
    	String pathAndFilename = fullpath.substring(fullpath.lastIndexOf('/')+1).toLowerCase(); // 转小写
        int ext = pathAndFilename.indexOf('.');
        if(ext != -1)
        pathAndFilename = pathAndFilename.substring(0, ext);
        String filenameWithPath = fullpath.substring(0, fullpath.lastIndexOf('/')+1) + "res_" + pathAndFilename;
    	
        int identifier = 0;
        // DrawableID
        identifier = mRes.getIdentifier(filenameWithPath, "drawable", GameRenderer.mContext.getPackageName());
        mIS = null;
        try 
        {
        	// Res_ID
	        if( (identifier != 0) )
	        {
	        	try
	            {
	        		mIS = mRes.openRawResource(identifier);
	                if(mIS != null)
	                {
	                	length = mIS.available();
	                	data = new byte[length];
		                // readFully throws if the stream ends before length bytes, which returns
		                // null through the catch below.
		                new DataInputStream(mIS).readFully(data, 0, length);
		                mIS.close();
		                mIS = null;
		                return data;
	                }
	            }
	            catch(Exception e)
	            {
	            	return null;
	            }
	        }
        	
        	// Asset同样支持路径
            mIS = mAssets.open(fullpath, AssetManager.ACCESS_RANDOM);
    		length = mIS.available();
            data = new byte[length];
            new DataInputStream(mIS).readFully(data, 0, length);
            
            mIS.close();
            mIS = null;
        }
        catch(Exception ex)
        {
        	// 文件没找到
        	File file = new File(fullpath);
        	if(file != null && file.exists())
        	{
        		FileInputStream fis;
	            try
	            {
	            	fis = new FileInputStream(file);
		        	length = fis.available();
		        	// 长度正好为MAX_CHUNK_SIZE时复用共享缓冲区，不新new空间
		        	if(length != MAX_CHUNK_SIZE)
		            {
		        		data = new byte[length];
		            }
		            else
		            {
		            	data = s_buffer;
		            }
		            new DataInputStream(fis).readFully(data, 0, length);
		            fis.close();
	            }
	            catch(Exception e)
	            {
	            	data = null;
	            }
        	}
        	else
        	{
        		data = null;
        	}
        }
        return data; 
    }
    
    
    /**
     * Reads a res/raw resource by ID through mRes, so init must have run; any failure prints the
     * stack trace and returns null.
     */
    public static byte[] getResourceFull(int resid) 
    { 
    	byte[] data = null; 
    	int length = 0; 
    	
        // 取res/raw
        try 
        {
           mIS = mRes.openRawResource(resid); 
           length = mIS.available();
           data = new byte[length];
           new DataInputStream(mIS).readFully(data, 0, length);
           mIS.close();
           mIS = null;
        } catch (Exception e) 
        { 
           e.printStackTrace(); 
           data = null; 
        }
        
        return data; 
    } 

    /**
     * Same as getResourceFull(int) but takes resources from the passed context, so it works before
     * init; it still uses the shared mIS.
     */
    public static byte[] getRawResource(int resid, Context context) 
    { 
    	byte[] data = null; 
    	int length = 0; 
    	
        // 取res/raw
        try 
        {
           mIS = context.getResources().openRawResource(resid); 
           length = mIS.available();
           data = new byte[length];
           new DataInputStream(mIS).readFully(data, 0, length);
           mIS.close();
           mIS = null;
        } catch (Exception e) 
        { 
           e.printStackTrace(); 
           data = null; 
        }
        
        return data; 
    }
    
    /**
     * Reads lengthBytes bytes starting at off_setBytes from a drawable or an asset, with no
     * disk-file fallback, and returns null on failure. Example: offset 100 and length 16 skip 100
     * bytes and return a 16-byte array.
     */
    private static byte[] getResourceBytes(String resname, int off_setBytes, int lengthBytes) 
    { 
    	byte[] bytes = null; 
    	
    	String fullpath = resname;
    	// "./res/ui/weibaoicon.png" 格式
    	if(fullpath.startsWith(".//"))
    	{
    		fullpath = fullpath.substring(3);
    	}
    	else if(fullpath.startsWith("./"))
    	{
    		fullpath = fullpath.substring(2);
    	}
    	
    	fullpath = fullpath.trim();
    	String pathAndFilename = fullpath.substring(fullpath.lastIndexOf('/')+1).toLowerCase(); // 转小写
        int ext = pathAndFilename.indexOf('.');
        if(ext != -1)
        pathAndFilename = pathAndFilename.substring(0, ext);
        String filenameWithPath = fullpath.substring(0, fullpath.lastIndexOf('/')+1) + "res_" + pathAndFilename;
    	
        int identifier = 0;
        // DrawableID
        identifier = mRes.getIdentifier(filenameWithPath, "drawable", GameRenderer.mContext.getPackageName());
        mIS = null;
        try 
        {
        	// Res_ID
	        if( (identifier != 0) )
	        {
	        	try
	            {
	        		mIS = mRes.openRawResource(identifier);
	                if(mIS != null)
	                {
	                	bytes = new byte[lengthBytes];
	                	mIS.skip(off_setBytes);
		                // One read may deliver fewer than lengthBytes; any bytes it does not fill
		                // stay zero in the returned array.
		                mIS.read(bytes, 0, lengthBytes);
		                mIS.close();
		                mIS = null;
		                return bytes;
	                }
	            }
	            catch(Exception e)
	            {
	            	return null;
	            }
	        }
        	
        	// Asset同样支持路径
            mIS = mAssets.open(fullpath, AssetManager.ACCESS_RANDOM);
    		bytes = new byte[lengthBytes];
    		if(off_setBytes > 0)
    		{
            	mIS.skip(off_setBytes);
    		}
    		mIS.read(bytes, 0, lengthBytes);
    		
            mIS.close();
            mIS = null;
        }
        catch(Exception ex)
        {
        	bytes = null;
        }
        return bytes; 
    }
    
    //SD卡放音乐，所以释放这个方法
    private static byte[] getSoundRaw(int resid) 
    { 
    	System.out.println("USE_SOUND_SDCARD getSoundRaw is useless!!!");
        return null; 
    } 
    
    //SD卡放音乐，所以释放这个方法
    public static InputStream getSoundRawIS(int resid) 
    { 
    	System.out.println("USE_SOUND_SDCARD getSoundRawIS is useless!!!");
        return null; 
    } 
    
    //SD卡放音乐，所以释放这个方法
    private static int getResourceLengthSoundRaw(int resid)
    { 
    	System.out.println("USE_SOUND_SDCARD getResourceLengthSoundRaw is useless!!!");
        return 0; 
    }
    
    
    /**
     * Returns the localised string for resid from the given context, or null after printing the
     * stack trace if the lookup throws.
     */
    public static String getString(int resid, Context context) 
    { 
    	String tempStr = null;
    	try 
        {
           tempStr = context.getResources().getString(resid); 
        } catch (Exception e) 
        { 
           e.printStackTrace(); 
           tempStr = null; 
        }
        return tempStr; 
    }
    
    /**
     * Called with 1 after all entries are extracted and with 0 on any failure.
     */
    static native void nativeNoticeUnzipStatus(int valid);
    
    /**
     * Called after each extracted file, with the fixed entry_count as max and the running entry
     * index.
     */
    static native void nativeNoticeUnzipPercent(int max, int index);
    
    /**
     * Extracts the zip asset ExtractFilename into DstPath on a new thread and returns at once;
     * completion is known only through nativeNoticeUnzipStatus. Each entry name is appended to
     * DstPath directly, so DstPath must end with a separator: "out/" plus "ui/a.png" gives
     * "out/ui/a.png".
     */
    public static void UnZip2Path(final String ExtractFilename, final String DstPath) 
    {
    	Thread	unZipThread;
    	unZipThread = new Thread(new Runnable() 
    	{
    	    @Override
    	    public void run() 
    	    {
            	InputStream is;
            	ZipInputStream zis = null;
            	String filename;
            	File tempFile = null;
            	int index = 0;
            	// Fixed total for the progress callback, not read from the archive.
            	int entry_count = 515;
            	{
            		try 
                    {
            			System.out.println("entry_count:"+entry_count);
            			is = mAssets.open(ExtractFilename, AssetManager.ACCESS_RANDOM);
                	    zis = new ZipInputStream(is);
                        
            			tempFile = new File(DstPath);
            			if (!tempFile.exists())
            			{
            				// Only the root is created here; subfolders come only from directory
            				// entries, so the archive must list each folder before the files in it
            				// or opening the file fails and extraction is reported as failed.
            				tempFile.mkdirs();
            			}
            			
            			ZipEntry ze;  
            			
            			while ((ze = zis.getNextEntry()) != null)  
	                    {	
	            			String fileNameEntry = ze.getName();
	            			
	            			byte[] tempbuf = new byte[]{};
	            			
	            			filename = DstPath+fileNameEntry;
	            			tempFile = new File(filename);
	            			index++;
	            			if(ze.isDirectory())
	            			{
	            				if (!tempFile.exists())
	            				{
	            					tempFile.mkdirs();
	            				}
	            				continue;
	            			}
	            			else
	            			{
	            				// Each file is buffered fully in memory before writing, so the
	            				// largest entry must fit in the heap; an OutOfMemoryError reaches
	            				// the Error handler below.
	            				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
	                            byte[] buffer = new byte[4096];
	                            int len;
	                            while ((len = zis.read(buffer)) != -1)
	                            {
	                                outstream.write(buffer, 0, len);
	                            }
	                            tempbuf = outstream.toByteArray();
	            			}
	            			
	            			int lengthAll = tempbuf.length;
	            			FileOutputStream fos = new FileOutputStream(tempFile);
	                        try
	                        {
	                        	fos.write(tempbuf);
	                        } finally
	                        {
	                        	fos.close();
	                        }
	            			System.out.println("index:"+index+", name:"+fileNameEntry);
	            			nativeNoticeUnzipPercent(entry_count, index);
	                    } //while
                    } catch (Exception e) 
                    { 
                       // zis is still null if the asset failed to open; the inner catch absorbs
                       // the resulting exception from close.
                       System.out.println(e.toString());
                       try
                       {
                    	   nativeNoticeUnzipStatus(0);
                    	   zis.close();  
                       }catch(Exception ee)
                       {
                       }
                       return;
                    } catch (Error err)
                    {
                       // 出错时同样通知解压失败，再抛出
                       try
                       {
                    	   nativeNoticeUnzipStatus(0);
                    	   zis.close();  
                       }catch(Exception ee)
                       {
                       }
                       throw err;
                    }
            		
            		try
            		{
            			nativeNoticeUnzipStatus(1);  
            			zis.close();
            		}catch(Exception e)
            		{
            		}
            	}
    	    }
    	});
    	unZipThread.start();
    }
    
    
    /**
     * Instance method, unlike the rest of the class; returns the installed APK path from
     * ApplicationInfo.sourceDir, or null if the lookup throws.
     */
    public String GetApkPath()
    {
    	PackageManager packageManager = GameRenderer.mContext.getPackageManager();
    	String packageName = GameRenderer.mContext.getPackageName();
    	System.out.println("packageName:"+packageName);
    	String apkfile_fullpath;
    	try
    	{
    		apkfile_fullpath = packageManager.getApplicationInfo(GameRenderer.mContext.getPackageName(), 0).sourceDir;
    		System.out.println("apkfile_fullpath:"+apkfile_fullpath);
    	}
    	catch (Exception e)
    	{
    		apkfile_fullpath = null;
    	}
    	
    	return apkfile_fullpath;
    }
    
	/**
	 * Afterwards any path lookup throws a NullPointerException on mRes until init runs again.
	 */
	public static void destroy()
	{
		mRes = null;
		mAssets = null;
		mIS = null;
	}
}
