/*
 * Pairs a view contract, which exposes its Context and receives a presenter via ResultCallback,
 * with a presenter adding nothing to Lifecycle.
 */
package cn.fenrarix.gthmta.ui.common.other;

import android.content.Context;

import cn.fenrarix.gthmta.ui.contract.Lifecycle;
import cn.fenrarix.gthmta.ui.contract.ResultCallback;

public class OtherContract {
    interface OtherView extends ResultCallback<OtherPresenter> {

        Context getContext();
    }

    interface OtherPresenter extends Lifecycle {

    }
}
