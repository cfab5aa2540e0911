/*
 * Base fragment whose subclasses supply a layout and fill in init hooks. onCreateView runs preInit
 * and initData, then inflates the layout and runs initViews, initListeners and initOthers. The
 * fragment keeps its hidden state across recreation, tracks one loading dialog at a time and
 * closes its host activity on close(). It also offers toast helpers, child lookup by id or
 * resource name, the login activity's container id and a focus bar for text fields, and it
 * inherits permission requests from PermissionFragment.
 */
package cn.fenrarix.gthmta.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.fenrarix.gthmta.ui.contract.ContractHelper;
import cn.fenrarix.gthmta.ui.contract.ResultCallback;
import cn.fenrarix.gthmta.ui.contract.BackHandler;
import cn.fenrarix.gthmta.ui.dialog.LoadingDialog;
import cn.fenrarix.gthmta.util.Logger;
import cn.fenrarix.sdk.LgawakenActivity;

import com.fenrarix.wfatke.utils.ResourceHelper;

abstract public class BaseFragment<T> extends PermissionFragment implements
		View.OnClickListener, BackHandler, ResultCallback<T> {

	/**
	 * Set in both onAttach overloads; the cast assumes the host is a FragmentActivity.
	 */
	protected FragmentActivity activity;

	// 布局的ID
	private int layoutResID = 0;

	// 布局View
	public View rootView;

	// 布局文件装换器
	public LayoutInflater inflater;

	// 加载框
	Dialog loadingDialog;

	public static final String PORTRAIT_SUFFIX = "_is_portrait";
	private static final String KEY_HIDDEN_STATE = "STATE_SAVE_IS_HIDDEN";

	/**
	 * 显示消息
	 */
	public void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastOnUi(String msg) {
		// Empty messages and a detached fragment are ignored; off the main thread, the toast is
		// posted to the UI thread.
		if (TextUtils.isEmpty(msg) || getActivity() == null) {
			return;
		}
		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		} else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public boolean onBackPressed() {
		// Delegates entirely to ContractHelper with this fragment.
		return ContractHelper.handleChildBack(this);
	}

	/**
	 * 初始化
	 */
	protected abstract void preInit();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化View
	 */
	protected abstract void initViews();

	/**
	 * 初始化监听
	 */
	protected abstract void initListeners();

	/**
	 * 初始化其他内容
	 */
	protected abstract void initOthers();

	/**
	 * 关闭当前框架
	 */
	@Override
	public void close() {
		finishActivity();
	}

	/**
	 * 关闭LoadingDialog
	 */
	protected void dismissLoading() {
		// The finally always clears the reference, so even a failed dismiss leaves the fragment
		// ready for a new dialog.
		try {
			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			loadingDialog = null;
		}
	}

	/**
	 * 获取子View
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V findChildView(int id) {
		// Unchecked cast to the caller's expected type, so a mismatch fails at the call site;
		// rootView is null unless a layout was set.
		return (V) rootView.findViewById(id);
	}

	/**
	 * 获取子View通过名称
	 */
	public View findChildByName(String idStr) {
		return rootView.findViewById(ResourceHelper.getInstance().getViewId(idStr));
	}

	protected String getTitleText() {
		return "title";
	}

	/**
	 * 父Activity 加入 该fragment的时候调用
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (FragmentActivity) context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On recreation, re-applies the hidden flag saved by onSaveInstanceState, so a fragment
		// hidden before recreation stays hidden.
		if (savedInstanceState != null) {
			boolean isSupportHidden = savedInstanceState.getBoolean(KEY_HIDDEN_STATE);
			Logger.d("isSupportHidden:" + isSupportHidden);
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (isSupportHidden) {
				ft.hide(this);
			} else {
				ft.show(this);
			}
			ft.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		preInit();
		initData();
		// With no layout set through setLayoutRes or setLayoutByName, the view hooks are skipped
		// and the default view is returned; preInit and initData still run.
		if (layoutResID != 0) {
			rootView = inflater.inflate(layoutResID, container, false);
			initViews();
			initListeners();
			initOthers();
			// Makes the root focusable in touch mode and gives it focus, so key events reach it.
			rootView.setFocusableInTouchMode(true);
			rootView.requestFocus();

			return rootView;
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	/**
	 * fragment销毁时同时关闭其内部Dialog，以防Dialog泄漏
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissLoading();
	}

	/**
	 * 与当前框架相关联的父类 Activity被分离的时候调用
	 */
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the fragment is recreated.
		outState.putBoolean(KEY_HIDDEN_STATE, isHidden());
	}

	/**
	 * 结束 Activity
	 */
	protected void finishActivity() {
		try {
			// getActivity() returns null once the fragment is detached; the catch absorbs that
			// case.
			getActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The id of the login screen's fragment container, or 0 in another activity.
	 */
	protected int getFragmentContainerId() {
		int containerId = 0;
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof LgawakenActivity) {
			LgawakenActivity loginActivity = (LgawakenActivity) activity;
			containerId = loginActivity.getFragmentContainerId();
		}
		return containerId;
	}

	/**
	 * 设置布局资源
	 */
	public void setLayoutRes(int resId) {
		layoutResID = resId;
	}

	/**
	 * 设置布局资源
	 */
	public void setLayoutByName(String resName) {
		// Resolved by name through ResourceHelper; it takes effect only if set before onCreateView
		// runs.
		layoutResID = ResourceHelper.getInstance().getLayoutId(resName);
	}

	public void addFocusIndicator(final EditText editText) {
		// Only LinearLayout and RelativeLayout parents get the bar; other parents, or no parent,
		// leave the field unchanged. The bar is a 5 px wide strip in the given orange, visible
		// only while the field has focus, and its listener replaces any focus listener already on
		// the field.
		ViewParent parent = editText.getParent();
		if (parent == null) {
			return;
		}
		final int color = Color.parseColor("#FE9129");
		if (parent instanceof LinearLayout) {
			LinearLayout container = (LinearLayout) parent;
			final View focusIndicator = new View(editText.getContext());
			focusIndicator.setBackgroundColor(color);
			focusIndicator.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					5, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.setMargins(0, 10, 0, 10);
						
			// Index 0 makes the bar the parent's first child, so in a horizontal LinearLayout it
			// sits before the field.
			container.addView(focusIndicator, 0, params);
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						focusIndicator.setVisibility(View.VISIBLE);
					} else {
						focusIndicator.setVisibility(View.INVISIBLE);
					}
				}
			});
		} else if (parent instanceof RelativeLayout) {
			RelativeLayout container = (RelativeLayout) parent;
			final View focusIndicator = new View(editText.getContext());
			focusIndicator.setBackgroundColor(color);
			focusIndicator.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					5, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params.setMargins(0, 10, 0, 10);
						
			container.addView(focusIndicator, 0, params);
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						focusIndicator.setVisibility(View.VISIBLE);
					} else {
						focusIndicator.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	protected void showLoading(String msg) {
		// Any earlier dialog is dismissed first, so only one is tracked at a time.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = LoadingDialog.show(getContext(), msg, false);
		loadingDialog.show();
	}
}
