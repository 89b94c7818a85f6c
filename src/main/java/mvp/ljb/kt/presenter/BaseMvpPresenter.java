/*
 * Lets the view bases build a presenter by reflection, attach the view and Activity, build the
 * model from registerModel, and release the presenter on destroy.
 */
package mvp.ljb.kt.presenter;

import android.app.Activity;


import mvp.ljb.kt.contract.IModelContract;
import mvp.ljb.kt.contract.IPresenterContract;
import mvp.ljb.kt.contract.IViewContract;

/**
 * Base of the presenters. The view bases create it from registerPresenter() and attach the screen
 * (the view, readable as v / getV(), null once detached) and its Activity (kept after detach, so
 * late callbacks can still use context()).
 */
public abstract class BaseMvpPresenter<V extends IViewContract, M extends IModelContract> implements IPresenterContract {

    private V v;
    private M model;
    private Activity mvpActivity;

    /**
     * A null class means no model is created.
     */
    public abstract Class<? extends M> registerModel();

    public V getV() {
        return v;
    }

    /** The Activity of the view (a fragment's host activity), as captured at attach. */
    public Activity getMvpActivity() {
        return mvpActivity;
    }

    @Override
    public void initMainData() {
    }

    @Override
    public void onDestroy() {
    }

    @SuppressWarnings("unchecked")
    void attachView(Object view, Activity activity) {
        // The cast is unchecked: a view whose type does not match V only fails where v is used.
        v = (V) view;
        mvpActivity = activity;
        try {
            Class<? extends M> clazz = registerModel();
            // The model needs an accessible no-arg constructor; any failure comes out of attach as
            // a RuntimeException.
            model = clazz == null ? null : clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Creates the presenter of a view and attaches the view; null when clazz is null. */
    public static <P> P newMvpPresenter(Class<? extends P> clazz, Object view, Activity activity) {
        if (clazz == null) return null;
        try {
            // Presenters need a no-arg constructor; a presenter that does not extend this class is
            // returned without a view or Activity.
            P p = clazz.getDeclaredConstructor().newInstance();
            if (p instanceof BaseMvpPresenter) ((BaseMvpPresenter<?, ?>) p).attachView(view, activity);
            return p;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The view is destroyed: presenter onDestroy, then detach. */
    public static void releaseMvpPresenter(Object p, Object view) {
        // onDestroy runs while v is still set, so it can still reach the view; the Activity is
        // kept.
        if (p instanceof IPresenterContract) ((IPresenterContract) p).onDestroy();
        if (p instanceof BaseMvpPresenter) ((BaseMvpPresenter<?, ?>) p).v = null;
    }
}
