/*
 * Request-manager tree without descendants: getDescendants returns the immutable empty set on
 * every call.
 */
package app.lifecycle;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

public final class EmptyRequestManagerTree implements RequestManagerTree {
	@Override
	@NonNull
	public Set<com.bumptech.glide.k_2> getDescendants() {
		return Collections.emptySet();
	}
}
