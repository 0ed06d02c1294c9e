package com.calvovex.paper.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that caches decoded asset bitmaps by asset path.
 */
public class BitmapPool {
	private static BitmapPool pool = null;
	private BitmapPool(){};
	public static synchronized BitmapPool getInstance(){
		if(pool==null){
			pool = new BitmapPool();
		}
		return pool;
	}
	
	private Map<String,Bitmap> map = new HashMap<String, Bitmap>();
	/**
	 * A failed decode returns null and caches nothing, so the next call tries again.
	 */
	public Bitmap getBitmap(String tag,Context cont){
		Bitmap bmp = map.get(tag);
		if(bmp==null){
			AssetManager asset = cont.getAssets();
			int scale = 0;
			// On screens under 500 pixels high, a sample size of 2 halves each dimension; 0
			// decodes at full size.
			if(DeviceUtil.getScreenHeight(cont)<500){
				scale = 2;
			}
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = scale;
			try (InputStream in = asset.open(tag)) {
				bmp = BitmapFactory.decodeStream(in, null,opt);
				map.put(tag, bmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bmp;
	}
	
	/**
	 * Scales uniformly by the larger of the two screen-to-bitmap ratios, so the bitmap just covers
	 * the screen. For example, a 480x800 bitmap on a 720x1280 screen gives ratios 1.5 and 1.6, so
	 * it is scaled by 1.6 to 768x1280, and a 1440x2400 one gives 0.5 and 0.53, to 768x1280.
	 */
	public static Bitmap getBg(Bitmap bmp,Context cont){
		Matrix matrix = new Matrix();
		int widthBmp = bmp.getWidth();
		int height = bmp.getHeight();
		int screen_height = DeviceUtil.getScreenHeight(cont);
		int screen_width = DeviceUtil.getScreenWidth(cont);
		
		float bmpHeightScale = (float) screen_height / height;//屏幕高度/背景实际高度 
		float bmpWidthScale = (float) screen_width / widthBmp;//屏幕宽度/背景实际宽度
		float bmpTotalScale = 0f;//最终背景缩放比例
		if (bmpHeightScale > bmpWidthScale){
			bmpTotalScale = bmpHeightScale;
		}else{
			bmpTotalScale = bmpWidthScale;
		}
		matrix.postScale(bmpTotalScale,bmpTotalScale);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);
		return bmp;
	}
	
	
	public static Bitmap scaleBitmap(Bitmap bmp,Context cont,float screenScale){
		Matrix matrix = new Matrix();
		matrix.postScale(screenScale,screenScale);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);
		return bmp;
	}
	
	// mirrors the bitmap horizontally
	public static Bitmap getFrameFz(Bitmap bmp){
		Matrix matrix = new Matrix();
		float[] floats=new float[]{-1,0,0,0,1,0,0,0,1};
		matrix.setValues(floats);
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);
		return bmp;
	}
	
	/**
	 * Recycles the cached bitmap and then drops it, so a later get decodes it again.
	 */
	public void recycle(String tag){
		Bitmap bmp = map.get(tag);
		bmp.recycle();
		map.remove(tag);
	}
}
