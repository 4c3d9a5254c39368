package garletro.link.core.connect.inter;

/**
 * Events of the access session with the TV box (see MultiScreenControlService).
 */
public interface IAccessListener {

    /** Who noticed the event: the keep-alive of the session, or anything else. */
    enum Caller {
        /**
         * This value is passed to the lost, reave and leave events so a handler can tell a
         * keep-alive finding from any other caller.
         */
        KeepAlive, Others
    }

    /** A keep-alive answer came late. */
    void dealNetWorkNotWellEvent();

    /** The box no longer answers. */
    void dealNetWorkLostEvent(Caller caller);

    /** Another phone took the box over. */
    void dealReaveEvent(Caller caller);

    /** The box closed its multi-screen service. */
    void dealSTBLeaveEvent(Caller caller);
}
