/*
 * Stand-in for the permission request that a rationale dialog answers, under the short name the
 * app's build gave it: a() proceeds with the request, b() cancels it.
 */
package b.a;

public interface b_2
{
	void a();

	void b();
}
