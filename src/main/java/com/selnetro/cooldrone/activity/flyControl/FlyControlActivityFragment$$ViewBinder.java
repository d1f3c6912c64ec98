/*
 * Links FlyControlActivityFragment's view fields to views in the inflated layout by resource ID,
 * and clears them again afterwards. bind looks up each required view, casts it to the field's type
 * where the field is narrower than View, and returns an InnerUnbinder holding the target. Calling
 * unbind on that object nulls the same fields, so the fragment stops referring to its views.
 * unbind may run only once per bind, because the unbinder drops its target after the first call.
 */
package com.selnetro.cooldrone.activity.flyControl;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;
import com.gcssloop.widget.RockerViewRight;

/**
 * The type parameter T lets one binder serve FlyControlActivityFragment and any of its subclasses.
 */
public class FlyControlActivityFragment$$ViewBinder<T extends FlyControlActivityFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so it is ready to return. If a lookup throws, the
    // unbinder is never returned.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the ID is absent from source and puts the quoted description in
    // the message, so every view listed here must exist in the layout. mRootView, rockViewRoot and
    // rockViewRootMask are kept as plain View, without a cast.
    target.mRootView = finder.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    // castView checks the found view against the field's declared type and fails with the same
    // field description if they don't match.
    target.ivBack = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'"),R.id.iv_back,"field 'ivBack'");
    target.ivSettings = finder.castView(finder.findRequiredView(source, R.id.iv_settings, "field 'ivSettings'"),R.id.iv_settings,"field 'ivSettings'");
    target.ivRotate = finder.castView(finder.findRequiredView(source, R.id.iv_rotate, "field 'ivRotate'"),R.id.iv_rotate,"field 'ivRotate'");
    target.ivCalibration = finder.castView(finder.findRequiredView(source, R.id.iv_calibration, "field 'ivCalibration'"),R.id.iv_calibration,"field 'ivCalibration'");
    target.ivEmergency = finder.castView(finder.findRequiredView(source, R.id.iv_emergency, "field 'ivEmergency'"),R.id.iv_emergency,"field 'ivEmergency'");
    target.tvCameraStorageStatus = finder.castView(finder.findRequiredView(source, R.id.tv_camera_storage_status, "field 'tvCameraStorageStatus'"),R.id.tv_camera_storage_status,"field 'tvCameraStorageStatus'");
    target.ivWifiSignalStatus = finder.castView(finder.findRequiredView(source, R.id.iv_wifi_signal_status, "field 'ivWifiSignalStatus'"),R.id.iv_wifi_signal_status,"field 'ivWifiSignalStatus'");
    target.ivDronePowerStatus = finder.castView(finder.findRequiredView(source, R.id.iv_drone_power_status, "field 'ivDronePowerStatus'"),R.id.iv_drone_power_status,"field 'ivDronePowerStatus'");
    target.tvDronePowerStatus = finder.castView(finder.findRequiredView(source, R.id.tv_drone_power_status, "field 'tvDronePowerStatus'"),R.id.tv_drone_power_status,"field 'tvDronePowerStatus'");
    target.mSurfaceView = finder.castView(finder.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView'"),R.id.surfaceView,"field 'mSurfaceView'");
    target.rockViewRoot = finder.findRequiredView(source, R.id.rockerview_root, "field 'rockViewRoot'");
    target.rockViewRootMask = finder.findRequiredView(source, R.id.rockerview_root_mask, "field 'rockViewRootMask'");
    target.leftRocker = finder.castView(finder.findRequiredView(source, R.id.rocker_left, "field 'leftRocker'"),R.id.rocker_left,"field 'leftRocker'");
    target.rightRocker = finder.castView(finder.findRequiredView(source, R.id.rocker_right, "field 'rightRocker'"),R.id.rocker_right,"field 'rightRocker'");
    target.ivTakeoffOrLand = finder.castView(finder.findRequiredView(source, R.id.iv_takeoff_land, "field 'ivTakeoffOrLand'"),R.id.iv_takeoff_land,"field 'ivTakeoffOrLand'");
    target.ivFuncFlick = finder.castView(finder.findRequiredView(source, R.id.iv_func_flick, "field 'ivFuncFlick'"),R.id.iv_func_flick,"field 'ivFuncFlick'");
    target.recordingTimerLayout = finder.castView(finder.findRequiredView(source, R.id.ll_recording_timer, "field 'recordingTimerLayout'"),R.id.ll_recording_timer,"field 'recordingTimerLayout'");
    target.recordingTimer = finder.castView(finder.findRequiredView(source, R.id.recording_timer, "field 'recordingTimer'"),R.id.recording_timer,"field 'recordingTimer'");
    target.ivCaptureReview = finder.castView(finder.findRequiredView(source, R.id.iv_capture_review, "field 'ivCaptureReview'"),R.id.iv_capture_review,"field 'ivCaptureReview'");
    target.ivTakePhoto = finder.castView(finder.findRequiredView(source, R.id.iv_takePhoto, "field 'ivTakePhoto'"),R.id.iv_takePhoto,"field 'ivTakePhoto'");
    target.ivStartRecord = finder.castView(finder.findRequiredView(source, R.id.iv_startRecord, "field 'ivStartRecord'"),R.id.iv_startRecord,"field 'ivStartRecord'");
    target.ivStopRecord = finder.castView(finder.findRequiredView(source, R.id.iv_stopRecord, "field 'ivStopRecord'"),R.id.iv_stopRecord,"field 'ivStopRecord'");
    target.pbStopVideo = finder.castView(finder.findRequiredView(source, R.id.pb_stopVideo, "field 'pbStopVideo'"),R.id.pb_stopVideo,"field 'pbStopVideo'");
    target.maskContainer = finder.castView(finder.findRequiredView(source, R.id.maskContainer, "field 'maskContainer'"),R.id.maskContainer,"field 'maskContainer'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can supply its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the target only until the first unbind. It holds no views of its own, because every
   * binding lives in a field of the target.
   */
  protected static class InnerUnbinder<T extends FlyControlActivityFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind finds target null and throws, instead of touching a fragment whose fields
      // are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Setting target to null marks the bindings as released and drops the unbinder's reference
      // to the fragment.
      target = null;
    }

    /**
     * Sets to null every field that bind assigned, in the same order, so any field added to bind
     * also needs a line here.
     */
    protected void unbind(T target) {
      target.mRootView = null;
      target.ivBack = null;
      target.ivSettings = null;
      target.ivRotate = null;
      target.ivCalibration = null;
      target.ivEmergency = null;
      target.tvCameraStorageStatus = null;
      target.ivWifiSignalStatus = null;
      target.ivDronePowerStatus = null;
      target.tvDronePowerStatus = null;
      target.mSurfaceView = null;
      target.rockViewRoot = null;
      target.rockViewRootMask = null;
      target.leftRocker = null;
      target.rightRocker = null;
      target.ivTakeoffOrLand = null;
      target.ivFuncFlick = null;
      target.recordingTimerLayout = null;
      target.recordingTimer = null;
      target.ivCaptureReview = null;
      target.ivTakePhoto = null;
      target.ivStartRecord = null;
      target.ivStopRecord = null;
      target.pbStopVideo = null;
      target.maskContainer = null;
    }
  }
}
