// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.core.client.xmpp.forms;

/** The type of a data form (XEP-0004). */
public enum XDataType {
    cancel, form, result, submit
}
