package midato.cn.activity;

/**
 * All page images of a rubbing, online.
 */
public class photoshow2 extends photoshows {
}
