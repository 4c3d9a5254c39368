// Small replacement of the XMPP client library jaxmpp (only the members this app calls), handing on to Smack.
package tigase.jaxmpp.j2se.filetransfer;

import java.io.File;

import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.eventbus.Event;
import tigase.jaxmpp.core.client.eventbus.EventHandler;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;

/** File transfer, as the app names it. Nothing in the app makes one: file transfer is not used. */
public abstract class FileTransferManager {

    public interface FileTransferRequestHandler extends EventHandler {
        void onFileTransferRequest(SessionObject sessionObject, FileTransfer fileTransfer);

        class FileTransferRequestEvent extends Event<FileTransferRequestHandler> {
            private final FileTransfer fileTransfer;

            public FileTransferRequestEvent(SessionObject sessionObject, FileTransfer fileTransfer) {
                super(sessionObject);
                this.fileTransfer = fileTransfer;
            }

            @Override
            protected void dispatch(FileTransferRequestHandler handler) {
                handler.onFileTransferRequest(getSessionObject(), fileTransfer);
            }
        }
    }

    public interface FileTransferRejectedHandler extends EventHandler {
        void onFileTransferRejected(SessionObject sessionObject, FileTransfer fileTransfer);

        class FileTransferRejectedEvent extends Event<FileTransferRejectedHandler> {
            private final FileTransfer fileTransfer;

            public FileTransferRejectedEvent(SessionObject sessionObject, FileTransfer fileTransfer) {
                super(sessionObject);
                this.fileTransfer = fileTransfer;
            }

            @Override
            protected void dispatch(FileTransferRejectedHandler handler) {
                handler.onFileTransferRejected(getSessionObject(), fileTransfer);
            }
        }
    }

    public abstract void sendFile(JID to, File file) throws JaxmppException;

    public abstract void acceptFile(FileTransfer fileTransfer) throws JaxmppException;

    public abstract void rejectFile(FileTransfer fileTransfer) throws JaxmppException;
}
