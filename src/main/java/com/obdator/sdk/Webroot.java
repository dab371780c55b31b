/*
 * Static entry point to the SDK, backed by one lazily created instance that owns a Core and an
 * authorization flag. initialize builds the instance and its Core, registers a callback that
 * records whether authorization failed, and starts authorization. Every other operation first
 * calls hasAuthorizationFailure: with no failure it forwards to the Core, otherwise it reports the
 * stored or synthesized failure through the caller's callback, converted to that callback's own
 * failure type. stop discards the instance and Core, so initialize must be called again before
 * further use.
 */
package com.obdator.sdk;

import android.content.Context;
import android.util.Log;

import com.obdator.sdk.data.Detection;
import com.obdator.sdk.data.WebrootConfig;
import com.obdator.sdk.event.ActiveProtectionError;
import com.obdator.sdk.event.ActiveProtectionEvent;
import com.obdator.sdk.event.DeviceStatusEvent;
import com.obdator.sdk.event.DeviceStatusFail;
import com.obdator.sdk.event.Event;
import com.obdator.sdk.event.EventException;
import com.obdator.sdk.event.InitializationEvent;
import com.obdator.sdk.event.InitializationFail;
import com.obdator.sdk.event.InitializationSuccess;
import com.obdator.sdk.event.MitigationEvent;
import com.obdator.sdk.event.PermissionsEvent;
import com.obdator.sdk.event.PermissionsFail;
import com.obdator.sdk.event.ProtectionEvent;
import com.obdator.sdk.event.ProtectionFail;
import com.obdator.sdk.event.RiskScoreEvent;
import com.obdator.sdk.event.RiskScoreFailure;
import com.obdator.sdk.event.ScanStates;
import com.obdator.sdk.internal.Core;
import com.obdator.sdk.internal.redetermination.events.RedeterminationEvent;
import com.obdator.sdk.internal.redetermination.events.RedeterminationFailure;
import com.obdator.voodoo.ui.Observable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess"})
public class Webroot {
    // Used only as the log tag for this class's error messages.
    private static final String identifier = "Webroot";
    // Null until initialize runs and again after stop; hasAuthorizationFailure reads a null here
    // as "not initialized".
    private static Webroot instance;

    // Starts at IDLE; receiveScanDetails is the only code here that changes it.
    public static Observable<ScanStates> scanStatesObservable = new Observable<>(ScanStates.IDLE, false);

    // Created once per instance in initialize and set to null by stop.
    private Core facade;

    // Holds the failure from the last failed authorization so later calls can report it;
    // initialize clears it.
    protected Event.Fail authorizedError = null;

    // Gate checked by every forwarding method; set by initialize and the authorization callback,
    // cleared by stop.
    protected boolean authorized = false;

    // A second call keeps the existing instance and Core, so a different config passed later is
    // not applied until stop has run. Each call still registers another callback and calls
    // authorize again.
    public static void initialize(final WebrootConfig config, InitializationEvent event) {

        if (instance == null) {
            instance = new Webroot();
        }

        if (instance.facade == null) {
            instance.facade = new Core(config.getContext(), config);
        }
        // Authorization is assumed to succeed until the callback says otherwise, so calls made
        // before the result arrives are forwarded to the Core rather than rejected.
        instance.authorized = true;
        instance.authorizedError = null;
        instance.facade.addInitializationEvent(new InitializationEvent() {
            @Override
            public void onFail(InitializationFail error) {
                if (event != null) {
                    event.onFail(error);
                }
                // The failure is copied into a plain Event.Fail with the same code and message so
                // every operation can report it, whatever its callback type.
                Event.Fail au = new Event.Fail(error.getCode());
                au.setMessage(error.getMessage());
                instance.authorizedError = au;
                instance.authorized = false;
            }

            @Override
            public void onSuccess(InitializationSuccess success) {
                if (event != null) {
                    event.onSuccess(success);
                }
                instance.authorized = true;
            }
        });

        instance.facade.authorize();
    }

    // True only when the instance exists and authorized is set; because initialize sets authorized
    // before the result arrives, this is true right after initialize and turns false only once
    // onFail runs.
    public static Boolean isInitialized() {
        if (instance == null) {
            return false;
        }

        return (hasAuthorizationFailure() == null);
    }

    // Returns null when not initialized or not authorized, so a null result does not by itself
    // mean the Core has no detection for this hash.
    public static Detection detection(String sha1) {
        return (hasAuthorizationFailure() == null) ? INSTANCE().facade.detection(sha1) : null;
    }

    public static void scanned(MitigationEvent evt) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.detections(evt);
        } else {
            evt.onFail(err);
        }
    }

    public static void requiresRemediation(MitigationEvent evt) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.requiresRemediation(evt);
        } else {
            evt.onFail(err);
        }
    }

    // The single-id and list overloads below follow the same pattern: forward to the Core on
    // success, otherwise pass the failure straight to the caller's Event.
    public static void removeDetection(String id, Event event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.removeDetection(id, event);
        } else {
            event.onFail(err);
        }
    }

    public static void removeDetection(List<String> ids, Event event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.removeDetection(ids, event);
        } else {
            event.onFail(err);
        }
    }

    public static void removed(MitigationEvent evt) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.removed(evt);
        } else {
            evt.onFail(err);
        }
    }

    public static void ignoreDetection(String id, Event event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.ignoreDetection(id, event);
        } else {
            event.onFail(err);
        }
    }

    public static void ignoreDetection(List<String> ids, Event event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.ignoreDetection(ids, event);
        } else {
            event.onFail(err);
        }
    }

    public static void ignored(MitigationEvent event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.ignored(event);
        } else {
            event.onFail(err);
        }
    }

    public static void restoreDetectionFromIgnored(String id, Event event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.restoreFromIgnore(id, event);
        } else {
            event.onFail(err);
        }
    }

    public static void quarantineDetection(String id, Event event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.quarantineDetection(id, event);
        } else {
            event.onFail(err);
        }
    }

    public static void quarantineDetection(List<String> id, Event event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.quarantineDetection(id, event);
        } else {
            event.onFail(err);
        }
    }

    public static void restoreDetectionFromQuarantine(String id, Event event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.restoreFromQuarantine(id, event);
        } else {
            event.onFail(err);
        }
    }

    public static void removeDetectionFromQuarantine(String id, Event event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.removeFromQuarantine(id, event);
        } else {
            event.onFail(err);
        }
    }

    public static void removeDetectionFromQuarantine(List<String> id, Event event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.removeFromQuarantine(id, event);
        } else {
            event.onFail(err);
        }
    }

    public static void quarantined(MitigationEvent event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.quarantined(event);
        } else {
            event.onFail(err);
        }
    }

    public static void startActiveDetection(ActiveProtectionEvent event, ProtectionEvent protectionEvent) {
        startActiveDetection(event, protectionEvent, false);
    }

    // With deferRestart the Core's restart path is taken instead of a plain start. A non-null
    // protectionEvent is added as a listener only after the start or restart call. On failure both
    // callbacks receive the failure, each in its own type.
    public static void startActiveDetection(ActiveProtectionEvent event, ProtectionEvent protectionEvent, boolean deferRestart) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            if ( deferRestart ) {
                INSTANCE().facade.restartActiveProtection(event);
            } else {
                INSTANCE().facade.startActiveProtection(event);
            }
            if (protectionEvent != null) {
                INSTANCE().facade.addActiveProtectionEvent(protectionEvent);
            }
        } else {
            event.onFail(new ActiveProtectionError(err.getCode(), err.getMessage()));
            if (protectionEvent != null) {
                ProtectionFail pf = new ProtectionFail();
                pf.setCode(err.getCode());
                pf.setMessage(err.getMessage());
                protectionEvent.onFail(pf);
            }
        }
    }

    // On success the event is not passed to the Core; it is used only to report an authorization
    // failure.
    public static void scanFiles(ActiveProtectionEvent event, List<String> path) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.scanFiles(path);
        } else {
            event.onFail(new ActiveProtectionError(err.getCode(), err.getMessage()));
        }
    }

    public static void startActiveDetection(ActiveProtectionEvent event) {
        startActiveDetection(event, null, false);
    }

    // The same start-or-restart choice as startActiveDetection, on the Core's legacy paths, with
    // no protection listener.
    public static void startLegacyActiveDetection(ActiveProtectionEvent event, boolean deferRestart) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            if ( deferRestart ) {
                INSTANCE().facade.restartLegacyActiveProtection(event);
            } else {
                INSTANCE().facade.startLegacyActiveProtection(event);
            }
        } else {
            event.onFail(new ActiveProtectionError(err.getCode(), err.getMessage()));
        }
    }

    public static void stopActiveDetection(ActiveProtectionEvent event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.stopActiveProtection(event);
        } else {
            event.onFail(new ActiveProtectionError(err.getCode(), err.getMessage()));
        }
    }

    // Reports false when not authorized, whatever the Core's state.
    public static boolean isActiveDetectionRunning() {
        return (hasAuthorizationFailure() == null) ? INSTANCE().facade.isActiveProtectionRunning() : false;
    }


    // Full and quick scans share one Core workflow; the boolean selects quick (true) or full
    // (false).
    public static void startProtectionScan(ProtectionEvent event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.startProtectionWorkflow(event, false);
        } else {
            ProtectionFail pf = new ProtectionFail();
            pf.setCode(err.getCode());
            pf.setMessage(err.getMessage());
            event.onFail(pf);
        }
    }

    public static void startProtectionQuickScan(ProtectionEvent event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.startProtectionWorkflow(event, true);
        } else {
            ProtectionFail pf = new ProtectionFail();
            pf.setCode(err.getCode());
            pf.setMessage(err.getMessage());
            event.onFail(pf);
        }
    }

    // Returns the listener id from the Core, or 0 when not authorized; 0 can be passed to
    // removeProtectionScanListener but is not a registered id.
    public static long addProtectionScanListener(ProtectionEvent event) {
        return (hasAuthorizationFailure() == null) ? INSTANCE().facade.addProtectionEvent(event) : 0;
    }

    // Silently does nothing when not authorized, as does stopProtectionScan below.
    public static void removeProtectionScanListener(Long id) {
        if (hasAuthorizationFailure() == null) {
            INSTANCE().facade.removeProtectionEvent(id);
        }
    }

    public static void stopProtectionScan() {
        if (hasAuthorizationFailure() == null) {
            INSTANCE().facade.stopProtectionWorkflow();
        }
    }

    // Returns a new empty list when not authorized, so an empty result does not mean no
    // permissions are required.
    public static List<String> runtimePermissions() {
        return (hasAuthorizationFailure() == null) ? INSTANCE().facade.generateRequiredPermissions() : new ArrayList<String>();
    }

    public static void requestPermissions(List<String> permissions, PermissionsEvent event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.requestRuntimePermissions(event, permissions);
        } else {
            // The failure carries the requested permission names, copied into an array in list
            // order.
            PermissionsFail permissionsFail = new PermissionsFail(permissions.toArray(new String[0]));
            permissionsFail.setCode(err.getCode());
            permissionsFail.setMessage(err.getMessage());
            event.onFail(permissionsFail);
        }
    }

    public static void isDeviceRooted(DeviceStatusEvent event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.isDeviceRooted(event);
        } else {
            DeviceStatusFail statusFail = new DeviceStatusFail();
            statusFail.setCode(err.getCode());
            statusFail.setMessage(err.getMessage());
            event.onFail(statusFail);
        }
    }

    // deviceRisk and deviceRiskQuickScan differ only in the boolean passed to generateRiskScore:
    // false here, true for the quick scan.
    public static void deviceRisk(RiskScoreEvent event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.generateRiskScore(event, false);
        } else {
            RiskScoreFailure riskScoreFailure = new RiskScoreFailure();
            riskScoreFailure.setCode(err.getCode());
            riskScoreFailure.setMessage(err.getMessage());
            event.onFail(riskScoreFailure);
        }
    }

    public static void deviceRiskQuickScan(RiskScoreEvent event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.generateRiskScore(event, true);
        } else {
            RiskScoreFailure riskScoreFailure = new RiskScoreFailure();
            riskScoreFailure.setCode(err.getCode());
            riskScoreFailure.setMessage(err.getMessage());
            event.onFail(riskScoreFailure);
        }
    }

    public static void reportDetection(final String filepath, RedeterminationEvent event) {
        Event.Fail err = hasAuthorizationFailure();
        if (err == null) {
            INSTANCE().facade.reportDetection(filepath, event);
        } else {
            RedeterminationFailure riskScoreFailure = new RedeterminationFailure();
            riskScoreFailure.setCode(err.getCode());
            riskScoreFailure.setMessage(err.getMessage());
            event.onFail(riskScoreFailure);
        }
    }

    // version and buildNumber return fixed strings and need no initialization.
    public static String version() {
        return "118.3.959";
    }

    public static String buildNumber() {
        return "9385";
    }

    // Stops the Core with a null callback, then drops the instance, so the next initialize builds
    // a new Core with its own config. Always returns true, even when nothing was running.
    public static Boolean stop() {
        if (instance != null) {
            instance.facade.stop(null);
            instance.facade = null;
            instance.authorized = false;
        }
        instance = null;
        return true;
    }

    // Does nothing before initialize or after stop; it leaves the authorization state unchanged.
    public static void reset() {
        if (instance != null) {
            instance.facade.reset();
        }
    }

    // ssi must exactly match a ScanStates constant name, since valueOf is case-sensitive; for
    // example "idle" does not match IDLE, so it is logged and the observable keeps its current
    // value.
    public static void receiveScanDetails(String ssi) {
        try {
            ScanStates scanStates = ScanStates.valueOf(ssi);
            scanStatesObservable.set(scanStates);
        } catch (IllegalArgumentException e) {
            Log.e(identifier, "scanState " + ssi + "Not available");
        }
    }

    /**
     *    Get the context the SDK was initialized with.
     */
    public static Context getContext() {
        // Requires initialize to have run and stop not to have run since, because it reads
        // instance and facade without a check.
        return instance.facade.getContext();
    }

    // Throws instead of returning null; the forwarding methods call it only after
    // hasAuthorizationFailure has returned null.
    protected static Webroot INSTANCE() {
        if (instance == null) throw new EventException.WebrootInitializeException();
        return instance;
    }

    // Returns null when calls may proceed; otherwise returns a newly built "not initialized"
    // failure or the stored authorization failure.
    private static Event.Fail hasAuthorizationFailure() {
        if (instance == null) return processInitializationError();
        if (!instance.authorized) return processAuthorizationError();

        return null;
    }

    private static Event.Fail processInitializationError() {
        EventException.WebrootInitializeException e = new EventException.WebrootInitializeException();
        Log.e(identifier, e.getMessage(), e);

        // Each call logs the exception and returns a new failure with code CODE_1012.
        return new Event.Fail(Event.Fail.ERROR.CODE_1012);
    }

    // Logs the description of the failure stored by the authorization callback and returns that
    // same object.
    private static Event.Fail processAuthorizationError() {
        Log.e(identifier, instance.authorizedError.getDescription());
        return instance.authorizedError;
    }
}
