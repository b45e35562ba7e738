/*
 * API 26 scanner that adds nothing to BaseLeScanner and passes its context and callback straight
 * through.
 */
package app.ble;

import android.annotation.TargetApi;
import android.content.Context;

import app.scan.ScanCoordinator.ScanCallback;

@TargetApi(26)
public final class OreoLeScanner extends BaseLeScanner
{
    public OreoLeScanner(Context context, ScanCallback listener)
    {
        super(context, listener);
    }
}
