/*
 * Contract for container elements holding child Components, reached by index or by a matching
 * component, with add, check, remove, iteration and size.
 */
package fi.pelnotia.tcm.spki;

import java.util.Iterator;

public interface Composite extends Component
{
    public int add(Component c) throws IllegalArgumentException, IllegalStateException;

    public boolean check(Component c) throws IllegalStateException;

    public Component get(int n) throws ArrayIndexOutOfBoundsException;

    public Component get(Component c);

    public boolean remove(Component c);

    public Iterator iterator();

    public int size();
}
