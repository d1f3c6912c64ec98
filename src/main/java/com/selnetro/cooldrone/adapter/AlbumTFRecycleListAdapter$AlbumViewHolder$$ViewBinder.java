/*
 * Wires and clears the three views of AlbumTFRecycleListAdapter.AlbumViewHolder for ButterKnife.
 * bind looks each one up by id, casts it into the matching holder field and returns an Unbinder
 * for that holder. ButterKnife's findRequiredView throws if an id is absent from the layout.
 */
package com.selnetro.cooldrone.adapter;


import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.selnetro.cooldrone.R;

public class AlbumTFRecycleListAdapter$AlbumViewHolder$$ViewBinder<T extends AlbumTFRecycleListAdapter.AlbumViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> innerUnbinder = createUnbinder(target);
    target.ivGroupCheck = finder.castView(finder.findRequiredView(source, R.id.iv_group_check, "field 'ivGroupCheck'"), R.id.iv_group_check, "field 'ivGroupCheck'");
    target.tvGroupTime = finder.castView(finder.findRequiredView(source, R.id.tv_group_time, "field 'tvGroupTime'"), R.id.tv_group_time, "field 'tvGroupTime'");
    target.albumGrid = finder.castView(finder.findRequiredView(source, R.id.gv_album_grid, "field 'albumGrid'"), R.id.gv_album_grid, "field 'albumGrid'");
    return innerUnbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AlbumTFRecycleListAdapter.AlbumViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because target has already been nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Drops the view references so the holder no longer keeps the layout alive.
     */
    protected void unbind(T target) {
      target.ivGroupCheck = null;
      target.tvGroupTime = null;
      target.albumGrid = null;
    }
  }
}
