/*
 * Base list item whose Item and ExtensionHolder answers come straight from its public fields:
 * identifier, enabled, selected and draggable flags, plus the pre and post Platform extensions.
 * Two items are equal, and hash alike, when they share the concrete class and the identifier.
 * getViewHolder inflates getLayoutRes() against the parent and hands the view to the subclass's
 * createViewHolder. bindView only copies the selected flag onto itemView, and withIdentifier and
 * withSelected return this cast to T so calls can be chained.
 */
package app.list.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ExtensionHolder;
import adapter.Item;

import platform.Platform;

import java.util.List;

/**
 * 一个基础的条目。
 */
public abstract class BaseItem<T extends Item & ExtensionHolder, VH extends RecyclerView.ViewHolder>
		implements Item<T, VH>, ExtensionHolder<T> {

	/** 条目id，不设置的话默认 -1. */
	public long identifier = -1;
	/** 条目是否可用 */
	public boolean enabled = true;
	/** 条目是否被选中 */
	public boolean selected = false;
	/** 条目是否支持拖动 */
	public boolean draggable = true;
	/** 前扩展 */
	public Platform<T> preExtension;
	/** 后扩展 */
	public Platform<T> postExtension;

	@Override
	public int hashCode() {
		// The hash uses only the identifier, matching equals, so every item left at the default -1
		// hashes alike.
		return Long.valueOf(getIdentifier()).hashCode();
	}

	@Override
	public boolean isDraggable() {
		return draggable;
	}

	/**
	 * 具体的 item 需要在这里提供类型 id。
	 */
	@IdRes
	@Override
	public abstract int getType();

	@Override
	public long getIdentifier() {
		return identifier;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	@CallSuper
	public void bindView(VH holder, List<Object> payloads) {
		// Overrides must call super, or itemView's selected state stops following isSelected().
		holder.itemView.setSelected(isSelected());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass() means two different subclasses with the same identifier are never
		// equal.
		if (o == null || getClass() != o.getClass()) return false;
		BaseItem<?, ?> baseItem = (BaseItem<?, ?>) o;
		return getIdentifier() == baseItem.getIdentifier();
	}

	@Override
	public void unbindView(VH holder) {
	}

	@Override
	public boolean onFailedToRecycle(VH holder) {
		return false;
	}

	@Override
	public void onViewAttached(VH holder) {
	}

	@Override
	public void onViewDetached(VH holder) {
	}

	/**
	 * 将 layout 充气成 View。
	 */
	public View inflateView(Context context, @Nullable ViewGroup parent) {
		// attachToRoot is false, so the parent only supplies layout params and the RecyclerView
		// attaches the view itself.
		return LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
	}

	/**
	 * 创建 holder，所有子类必须实现这个函数以创建 holder。
	 */
	@NonNull
	public abstract VH createViewHolder(View itemView);

	@Override
	public Platform<T> getPreExtension() {
		return preExtension;
	}

	@Override
	public Platform<T> getPostExtension() {
		return postExtension;
	}

	/**
	 * 默认的创建器：充气布局并创建 holder。
	 */
	@Override
	public VH getViewHolder(ViewGroup parent) {
		return createViewHolder(inflateView(parent.getContext(), parent));
	}

	@Override
	public T withIdentifier(long identifier) {
		this.identifier = identifier;
		// Unchecked cast that assumes T is the concrete subclass; otherwise the caller's
		// assignment throws ClassCastException.
		return (T) this;
	}

	@Override
	public T withSelected(boolean selected) {
		this.selected = selected;
		return (T) this;
	}
}
