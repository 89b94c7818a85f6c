/*
 * Binds one presenter to the life of this AppCompat activity: created in onCreate, released in
 * onDestroy, available through getP in between.
 */
package mvp.ljb.kt.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.library.StephenToolUtils;
import mvp.ljb.kt.presenter.BaseMvpPresenter;

/**
 * MVP base on AppCompatActivity: onCreate creates the presenter from registerPresenter() with
 * this screen as its view (p / getP()); onDestroy calls its onDestroy() and detaches it.
 */
public abstract class MvpAppCompatActivity<P extends IPresenterContract> extends AppCompatActivity {

    private P p;

    public abstract Class<? extends P> registerPresenter();

    public P getP() {
        return p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StephenToolUtils.INSTANCE.trackActivities(getApplication());
        // This activity serves as both the view and the Activity; if registerPresenter returns
        // null, p stays null.
        p = BaseMvpPresenter.newMvpPresenter(registerPresenter(), this, this);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, so the presenter's onDestroy still sees the view
        // attached; getP keeps returning the presenter afterwards.
        BaseMvpPresenter.releaseMvpPresenter(p, this);
        super.onDestroy();
    }
}
