// Stand-in for the library entry type R8 renamed wg.e_2 (see b_2.java beside it): FilterPredicate's
// kind 1 tests entries of this type against b_2's collection. No member is called.
package wg;

public class e_2 {
}
