/*
 * Pairs a view contract, which exposes its Context and receives its presenter through
 * ResultCallback, with a presenter that adds nothing to Lifecycle.
 */
package cn.fenrarix.gthmta.ui.common.agreement;

import android.content.Context;

import cn.fenrarix.gthmta.ui.contract.Lifecycle;
import cn.fenrarix.gthmta.ui.contract.ResultCallback;

public class AgreementContract {
    interface AgreementView extends ResultCallback<AgreementPresenter> {

        Context getContext();
    }

    interface AgreementPresenter extends Lifecycle {

    }
}
