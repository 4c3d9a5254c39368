// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.j2se.filetransfer;

import java.io.InputStream;

/** A file offered by or to a peer. Nothing in the app makes one: file transfer is not used. */
public abstract class FileTransfer {
    public abstract InputStream getInputStream();
}
