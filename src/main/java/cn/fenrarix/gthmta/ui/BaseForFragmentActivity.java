/*
 * Base for screens that host routed fragments. A static block registers the route names with
 * FragmentRouter when the class loads, and onCreate sets up a fullscreen, titleless window whose
 * content is a transparent RelativeLayout. Views that subclasses pass to setContentView go into
 * that container and replace what was there; unless layout params are given, they are centred at
 * wrap-content size. After the container is set, the five abstract init hooks run in a fixed
 * order, and back presses go to ContractHelper first.
 */
package cn.fenrarix.gthmta.ui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.fenrarix.gthmta.ui.account.login.AccountLoginFragment;
import cn.fenrarix.gthmta.ui.account.login.AutoLoginFragment;
import cn.fenrarix.gthmta.ui.account.register.RegisterFragment;
import cn.fenrarix.gthmta.ui.common.agreement.AgreementFragment;
import cn.fenrarix.gthmta.ui.common.other.OtherFragment;
import cn.fenrarix.gthmta.ui.contract.ContractHelper;

import com.fenrarix.wfatke.core.FragmentRouter;
import com.fenrarix.wfatke.utils.ResourceHelper;

public abstract class BaseForFragmentActivity extends BaseActivity implements View.OnClickListener {

	private String logTag = "---BaseForLgawakenActivity---";

	// The screens the hosts route to; "first" is the login screen's first panel.
	static {
		FragmentRouter router = FragmentRouter.getInstance();
		router.registerFragment("account/login", AccountLoginFragment.class);
		router.registerFragment("first", AccountLoginFragment.class);
		router.registerFragment("account/login_auto", AutoLoginFragment.class);
		router.registerFragment("account/register", RegisterFragment.class);
		router.registerFragment("common/agreement", AgreementFragment.class);
		router.registerFragment("common/other", OtherFragment.class);
	}

	/**
	 * 根布局
	 */
	private RelativeLayout contentContainer;

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initListeners();

	protected abstract void initTitle();

	protected abstract void initEvents();

	/**
	 * Called once from onCreate after contentContainer exists, so any hook may call the
	 * setContentView overloads that fill it.
	 */
	private void initAll() {
		initViews();
		initData();
		initListeners();
		initTitle();
		initEvents();
	}

	/**
	 * 若视图没有点击监听，则设置一个空监听以拦截点击事件
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void ensureClickListener(View view) {
		if (!view.hasOnClickListeners()) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// do nothing
				}
			});
		}
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public View findViewByName(String idStr) {
		// Resolves the name to an id through ResourceHelper before the normal lookup.
		int id = ResourceHelper.getInstance().getViewId(idStr);
		return super.findViewById(id);
	}

	/**
	 * 获取子容器时,请使用此方法
	 */
	public View getContentContainer() {
		return contentContainer;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	public void setContentViewByName(String layoutName) {
		super.setContentView(ResourceHelper.getInstance().getLayoutId(layoutName));
	}

	@Override
	public void onBackPressed() {
		// ContractHelper gets the first chance; the default back behaviour runs only when it
		// reports the press unhandled.
		if (!ContractHelper.handleBackPressed(this)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before any content is set, so it precedes the
		// container's setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		contentContainer = new RelativeLayout(this);
		contentContainer.setBackgroundColor(Color.TRANSPARENT);
		// Calls the super method directly because this class's own setContentView overloads
		// redirect into contentContainer.
		super.setContentView(contentContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		initAll();
	}

	@Override
	public void setContentView(View view) {
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		setContentView(view, lp);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
		// Only one content view is kept at a time: earlier children are removed, and the new view
		// gets an empty click listener if it has none.
		contentContainer.removeAllViews();
		contentContainer.addView(view, layoutParams);
		ensureClickListener(view);
	}
}
