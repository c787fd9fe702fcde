/*
 * Holds Productguanjianzi, Productbiaoti, Productimg, Productshufaid and the bad and good strings,
 * plus four int flags that start at 0. getdataadpter reads only getProductbiaoti and getProductimg
 * to draw a row. Serializable allows an instance to be written into a Bundle or Intent extra.
 */
package midato.cn.activity.bean;

import java.io.Serializable;

public class keybean implements Serializable {
	/**
	 * The constructor does not set this field, so it stays null until setProductguanjianzi is
	 * called.
	 */
	public String Productguanjianzi;
	public String Productbiaoti;
	public String Productimg;
	public String Productshufaid;
	/**
	 * These flags are plain ints; this class only stores whatever values callers set.
	 */
	public int isclick_good = 0;
	public int isclick_bad = 0;
	public String bad;
	public String good;

	public int isclick_good_anim = 0;

	public int getIsclick_good_anim() {
		return isclick_good_anim;
	}

	public void setIsclick_good_anim(int isclick_good_anim) {
		this.isclick_good_anim = isclick_good_anim;
	}

	public int getIsclick_bad_anim() {
		return isclick_bad_anim;
	}

	public void setIsclick_bad_anim(int isclick_bad_anim) {
		this.isclick_bad_anim = isclick_bad_anim;
	}

	/**
	 * It is declared after its accessors, which Java allows, and it starts at 0 like the other
	 * flags.
	 */
	public int isclick_bad_anim = 0;

	public String getProductguanjianzi() {
		return Productguanjianzi;
	}

	public void setProductguanjianzi(String productguanjianzi) {
		Productguanjianzi = productguanjianzi;
	}

	public int getIsclick_good() {
		return isclick_good;
	}

	public void setIsclick_good(int isclick_good) {
		this.isclick_good = isclick_good;
	}

	public int getIsclick_bad() {
		return isclick_bad;
	}

	public void setIsclick_bad(int isclick_bad) {
		this.isclick_bad = isclick_bad;
	}

	/**
	 * Productguanjianzi is left null and all four flags stay 0.
	 */
	public keybean(String Productbiaoti, String Productimg, String Productshufaid, String bad, String good) {
		this.Productbiaoti = Productbiaoti;
		this.Productimg = Productimg;
		this.Productshufaid = Productshufaid;
		this.bad = bad;
		this.good = good;
	}

	public String getProductbiaoti() {
		return Productbiaoti;
	}

	public void setProductbiaoti(String productbiaoti) {
		Productbiaoti = productbiaoti;
	}

	public String getProductimg() {
		return Productimg;
	}

	public void setProductimg(String productimg) {
		Productimg = productimg;
	}

	public String getProductshufaid() {
		return Productshufaid;
	}

	public void setProductshufaid(String productshufaid) {
		Productshufaid = productshufaid;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

}
