// Small working replacement for the update SDK's asynchronous job (u.upd.AsyncRequest): what AsyncSender sends off
// the main thread; execute() makes the blocking request and returns its reply.
package u.upd;

public interface AsyncRequest {
	Reply execute();
}
