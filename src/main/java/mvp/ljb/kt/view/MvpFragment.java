/*
 * Ties a presenter's life to the fragment's own create and destroy, not to its view's; the host
 * activity becomes the presenter's Activity.
 */
package mvp.ljb.kt.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.presenter.BaseMvpPresenter;

/**
 * MVP base on androidx Fragment: the presenter from registerPresenter() is created in onCreate with
 * this fragment as its view and the host activity as its context (p / getP()); onDestroy calls its
 * onDestroy() and detaches it.
 */
public abstract class MvpFragment<P extends IPresenterContract> extends Fragment {

    private P p;

    public abstract Class<? extends P> registerPresenter();

    public P getP() {
        return p;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so requireActivity returns the host instead of
        // throwing.
        p = BaseMvpPresenter.newMvpPresenter(registerPresenter(), this, requireActivity());
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy, so the presenter's onDestroy runs with the fragment
        // still attached as its view.
        BaseMvpPresenter.releaseMvpPresenter(p, this);
        super.onDestroy();
    }
}
