package midato.cn.activity;

/**
 * The user agreement or the privacy policy, by the "url" extra.
 */
public class xieyi extends MyWebView {
}
