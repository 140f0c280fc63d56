// Stand-in for the maker's framework (not served by any registry): a view component's attributes, key to value.
package framework.util.data;

import java.util.Hashtable;

public final class Attributes extends Hashtable
{
}
