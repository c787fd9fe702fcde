package midato.cn.activity.bean;

import android.graphics.Bitmap;

/**
 * Holds a bitmap and an int; getBitmap and getBitmapImage read the same field.
 */
public class RowItem {

	private Bitmap bitmapImage;
	public int i;

	public RowItem(Bitmap bitmapImage, int i) {
		this.bitmapImage = bitmapImage;
		this.i = i;
	}


	public Bitmap getBitmap() {
		return bitmapImage;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmapImage = bitmap;
	}

	public Bitmap getBitmapImage() {
		return bitmapImage;
	}

	public void setBitmapImage(Bitmap bitmapImage) {
		this.bitmapImage = bitmapImage;
	}

	public int getI() {
		return i;
	}

	public void setI(int i) {
		this.i = i;
	}

}
