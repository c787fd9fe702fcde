package midato.cn.activity.bean;

import android.graphics.Bitmap;

/**
 * Holds a downloaded bitmap and what HttpDownloader.downFile returned for its file; getBitmap and
 * getBitmapImage read the same field.
 */
public class RowItem {

	private Bitmap bitmapImage;
	public int downloadResult;

	public RowItem(Bitmap bitmapImage, int downloadResult) {
		this.bitmapImage = bitmapImage;
		this.downloadResult = downloadResult;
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

	public int getDownloadResult() {
		return downloadResult;
	}

	public void setDownloadResult(int downloadResult) {
		this.downloadResult = downloadResult;
	}

}
