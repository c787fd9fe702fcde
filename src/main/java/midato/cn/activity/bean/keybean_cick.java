/*
 * Pairs a type string with a position string, both public and null until assigned.
 */
package midato.cn.activity.bean;

public class keybean_cick {
	public String type;
	public String position;

}
