package oaid.listener;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class OaidListener implements IIdentifierListener {
    public final OaidFetcher owner;

    public OaidListener(OaidFetcher owner) {
        this.owner = owner;
    }

    /**
     * 获取是否支持 oaid 的回调接口
     * @param isSupport 是否支持 OAID
     * @param idSupplier 厂商服务
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        try {
            OaidLog.log(LogLevel.INFO, "OaidMiit#OnSupport isSupport=" + isSupport + ", supplier=" + idSupplier, null);
            if(!isSupport || idSupplier == null) return;
            owner.setOaid(idSupplier.getOAID());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The OAID is stored before this block, so a thread waiting on owner.lock sees it once
            // the fetching flag is cleared and notifyAll wakes it. A phone without one wakes it too.
            synchronized (owner.lock) {
                OaidFetcher.setFetching(owner, false);
                owner.lock.notifyAll();
            }
        }
    }
}
