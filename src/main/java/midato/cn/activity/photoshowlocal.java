package midato.cn.activity;

/**
 * All page images of a downloaded rubbing, from external storage.
 */
public class photoshowlocal extends photoshows {
}
