/*
 * Empty generic base for account screens, adding nothing to BaseFragment.
 */
package cn.fenrarix.gthmta.ui.account;

import cn.fenrarix.gthmta.ui.BaseFragment;

public abstract class BaseAccountFragment<T> extends BaseFragment<T> {

}
