// Stand-in for the Realm object database's base class, written for this project.
package io.realm;

import java.util.List;

public abstract class RealmObject {

    public final void deleteFromRealm() {
        synchronized (Realm.store) {
            List<RealmObject> stored = Realm.store.get(getClass());
            if (stored != null) {
                stored.remove(this);
            }
        }
    }
}
