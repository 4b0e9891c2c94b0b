/*
 * Holds process-wide state for an invite code and for an on/off flag driven by AdSlot data,
 * reached through one eagerly created instance. updateStuff merges incoming slot data, notifies
 * PluginRegistry when the flag flips, and saves the flag through CommonUtils. isStuffTurnOn
 * answers from live data when it exists; otherwise it falls back to the saved value or the network
 * check. mergeResult keeps a cached AdWrapper and folds later results into its slot. Fields are
 * plain and unsynchronized.
 */
package app.settings;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AdjustSdk;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.PluginRegistry;
import com.appsflyer.AppContext;

import app.billing.FeatureGate;
import StringCipher.StringDecoder;
import app.model.AdResponse.AdSlot;
import app.model.AdResponse.AdWrapper;
import app.util.CommonUtils;

public class InviteState {

    private static final InviteState instance;

    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(
                new byte[]{}, "");
        // TAG is assigned before the instance is built, within the same static block.
        instance = new InviteState();
    }

    public static InviteState getInstance() {
        return instance;
    }

    /**
     * The first call stores the wrapper itself. Later calls merge each new slot into the cached
     * slot, and a null slot on either side skips the merge.
     */
    public void mergeResult(AdWrapper result) {
        if(cachedResult == null) {
            cachedResult = result;
        }
        if(cachedResult.slot == null || result.slot == null) {
            return;
        }
        cachedResult.slot.merge(result.slot);
    }

    public AdWrapper getCachedResult() {
        return cachedResult;
    }


    public String inviteCode;

    private AdWrapper cachedResult = null;
    public AdSlot stuffData = null;
    /**
     * Holds the last flag value seen; updateStuff compares against it to detect a change. It
     * starts false, so the first slot with hasMore true counts as a change.
     */
    public boolean lastStuffTurn = false;

    /**
     * Set after the first write in updateStuff, so that write happens once per process even when
     * the flag did not change.
     */
    private boolean committed = false;

    /**
     * consider stuff flag
     * @param slot data
     */
    public void updateStuff(AdSlot slot) {
        // The first slot is kept as is. Later slots are merged into it and, when a cached result
        // with a slot exists, into that slot too.
        if(stuffData == null) {
            stuffData = slot;
        } else {
            stuffData.merge(slot);
            if(cachedResult != null) {
                if (cachedResult.slot != null && slot != null) {
                    cachedResult.slot.merge(slot);
                }
            }
        }
                        // 如果开关变化
        if(stuffData.hasMore != lastStuffTurn) {
                        // 通知数据更新
            PluginRegistry.getInstance().onStuffTurnChanged(stuffData.hasMore);
                        // 记录当前状态
            CommonUtils.putAndCommitKey(AppContext.get(),
                    StringDecoder.decode(new byte[]{},
                            ""),
                    stuffData.hasMore);
        }
        // Updated after the change check, so the next call compares against this value.
        lastStuffTurn = stuffData.hasMore;
        if(!committed) {
            CommonUtils.putAndCommitKey(AppContext.get(),
                    StringDecoder.decode(new byte[]{},
                            ""),
                    stuffData.hasMore);
            committed = true;
        }
    }

    public void setInviteCode(String inviteCode) {
        // Null or empty codes are ignored, so an existing code is never cleared.
        if(!TextUtils.isEmpty(inviteCode)) {
            this.inviteCode = inviteCode;
            Log.v(TAG, StringDecoder.decode(new byte[]{},
                    "")
                    + inviteCode);
                    PluginRegistry.getInstance().onInviteCode(inviteCode);
        }
    }

    public boolean isStuffTurnOn() {
        if(stuffData != null) {
            // Once slot data has arrived, the in-memory flag decides the answer.
            return lastStuffTurn;
        }
        // feature disabled: keep the last state
        if(!FeatureGate.getInstance().isEnabled()) {
            return lastStuffTurn;
        }
        boolean hasAdjustStuff = hasAdjustNetwork();
        // Reached before any slot data arrives and while the gate is enabled. The result comes
        // from CommonUtils.getByKey, given the network check as its boolean argument.
        return CommonUtils.getByKey(AppContext.get(),
                StringDecoder.decode(new byte[]{},
                        ""),
                hasAdjustStuff);
    }

    public float getStuffRatio() {
        if(stuffData != null) {
            return stuffData.ratio;
        }
        // Without slot data the ratio is 100.
        return 100f;
    }

    /**
     * for stuff turn
     */
    public void notifyStuffState() {
        // Once slot data exists, updateStuff sends the notifications itself.
        if(stuffData != null) {
                                // stuff data already received
            return;
        }
        if(!AppsFlyerPluginCore.getInstance().gameInitSuccess) {
                // not initialized, skip notification
            return;
        }
        // Sends the value from isStuffTurnOn, which at this point comes from the gate or the
        // stored state.
        PluginRegistry.getInstance().onStuffTurnChanged(isStuffTurnOn());
    }

    public boolean hasAdjustNetwork() {
        // check if has stuff (adjust group non organic network)

        String adjustGroup = AdjustSdk.getAdjustNoOrganicNetwork();
        Log.v(TAG, StringDecoder.decode(new byte[]{},
                "")
                + adjustGroup);
        // True for any non-empty network name. Null or empty gives false.
        return !TextUtils.isEmpty(adjustGroup);
    }


}
