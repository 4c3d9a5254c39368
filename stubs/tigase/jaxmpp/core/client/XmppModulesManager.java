// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registered modules, in order of registration. */
public class XmppModulesManager {
    private final Context context;
    private final List<XmppModule> modules = new CopyOnWriteArrayList<XmppModule>();

    public XmppModulesManager(Context context) {
        this.context = context;
    }

    public <T extends XmppModule> T register(T module) {
        module.setContext(context);
        modules.add(module);
        return module;
    }

    public <T> T getModule(Class<T> type) {
        for (XmppModule module : modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public List<XmppModule> getModules() {
        return modules;
    }
}
