/*
 * Shows one fragment chosen by the type extra that newIntent sets. initData builds a
 * FragmentBaseView and sets it as the content view. initEvents then asks FragmentRouter to show
 * "common/agreement" for TYPE_AGREEMENT or "common/other" for TYPE_OTHER inside that view's
 * container, and finishes the activity for any other type. The container id comes from
 * contentView, so fragments can only be placed after initData has created it.
 */
package cn.fenrarix.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.fenrarix.gthmta.ui.BaseForFragmentActivity;
import cn.fenrarix.gthmta.ui.BaseFragment;
import cn.fenrarix.gthmta.ui.dialog.HelpDialog;
import cn.fenrarix.gthmta.ui.fragment.view.AbstractView;
import cn.fenrarix.gthmta.ui.fragment.view.FragmentBaseView;

import com.fenrarix.wfatke.core.FragmentRouter;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WvawakenActivity extends
    BaseForFragmentActivity implements View.OnClickListener {

  private static final String EXTRA_FROM_PAGE = "from_page";
  private static final String EXTRA_TYPE = "type";
  private static final String EXTRA_ACTION_BUNDLE = "action_bundle";
  /**
   * Root view that owns the fragment container; it stays null until initData runs.
   */
  private AbstractView contentView;

  public static final int TYPE_AGREEMENT = 0;
  public static final int TYPE_OTHER = 1;

  /**
   * Packs the launch extras; initEvents reads the type and hands the bundle to the routed
   * fragment.
   */
  public static Intent newIntent(Context context, String fromPage, int type,
      Bundle bundle) {
    Intent intent = new Intent();
    intent.setClass(context, WvawakenActivity.class);
    intent.putExtra(EXTRA_FROM_PAGE, fromPage);
    intent.putExtra(EXTRA_TYPE, type);
    intent.putExtra(EXTRA_ACTION_BUNDLE, bundle);
    return intent;
  }

  /**
   * Instantiates cls through its no-argument constructor and always gives it a non-null argument
   * bundle. Returns null when reflection fails, so callers skip the transaction.
   */
  private Fragment createFragment(
      Class<? extends BaseFragment> cls,
      Bundle args) {
    try {
      Fragment fragment = cls.newInstance();
      fragment.setArguments(args != null ? args : new Bundle());
      return fragment;
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

  private AbstractView createContentView() {
    return new FragmentBaseView(this, false, false);
  }

  /**
   * Any failure while showing help is printed and reported with a short toast instead of being
   * thrown.
   */
  private void showHelpDialog() {
    try {
      HelpDialog.showHelp(this);
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
    }
  }

  private void replaceContainerFragment(
      Class<? extends BaseFragment> cls,
      Bundle args) {
    final int containerId = getFragmentContainerId();
    final Fragment fragment = createFragment(cls, args);
    if (fragment != null) {
      getSupportFragmentManager()
          .beginTransaction()
          .replace(containerId, fragment)
          .commit();
    }
  }

  @Override
  protected void initTitle() {
  }

  @Override
  protected void initViews() {
  }

  @Override
  protected void initData() {
    contentView = createContentView();
    if (contentView != null) {
      setContentView(contentView, contentView.createLayoutParams());
    }
  }

  @Override
  protected void initEvents() {
    int type = 0;
    if (getIntent() == null) {
      type = 3;
    } else {
      // A missing type extra defaults to TYPE_AGREEMENT, so the agreement page is shown.
      type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_AGREEMENT);
    }
    Bundle bundle = getIntent().getBundleExtra(EXTRA_ACTION_BUNDLE);
    switch (type) {
      case TYPE_AGREEMENT:
        FragmentRouter.getInstance()
            .showFragment(this,
                getFragmentContainerId(),
                "common/agreement",
                bundle);
        break;
      case TYPE_OTHER:
        FragmentRouter.getInstance()
            .showFragment(this,
                getFragmentContainerId(),
                "common/other",
                bundle);
        break;
      default:
        finish();
        break;
    }
  }

  @Override
  protected void initListeners() {

  }

  @Override
  public void onClick(View v) {

  }

  /**
   * Returns 0 while contentView is null, that is, before initData has run.
   */
  public int getFragmentContainerId() {
    return contentView != null ? contentView.getFragmentContainerId() : 0;
  }

  @Override
  protected void onActivityResult(final int requestCode,
      final int resultCode,
      @Nullable final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Replaces the container's current fragment with a new instance of cls, as
   * replaceContainerFragment does; nothing happens if the instance cannot be created.
   */
  public void replaceFragment(
      Class<? extends BaseFragment> cls,
      Bundle args) {
    Fragment fragment = createFragment(cls, args);
    if (fragment != null) {
      getSupportFragmentManager().beginTransaction()
          .replace(getFragmentContainerId(), fragment)
          .commit();
    }
  }
}
