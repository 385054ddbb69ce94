// Stand-in for the maker's org.welrano library.
package org.welrano.threads;

public enum Exec {
 ASYNC
}
