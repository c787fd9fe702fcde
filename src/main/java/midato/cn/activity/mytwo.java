/*
 * Empty activity on top of BaseActivity, annotated with the mytwo layout.
 */
package midato.cn.activity;

import org.xutils.view.annotation.ContentView;

import midato.cn.R;

@ContentView(R.layout.mytwo)
public class mytwo extends BaseActivity{
}
