// Small working replacement for the update SDK's asynchronous job (u.upd.e_2): what d_2 sends off the main
// thread; a() makes the blocking request and returns its reply.
package u.upd;

public interface e_2 {
	i_2 a();
}
