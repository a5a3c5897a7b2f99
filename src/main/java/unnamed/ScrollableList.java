/*
 * Lays out, paints and scrolls a list of Part nodes chained from firstItem through prevPart, with
 * nextPart leading back toward the start. layout places shown items left to right, wrapping rows
 * at usableWidth, and records lastItem and contentHeight; scrollOffset then shifts every item's
 * drawn y. Keys move a highlighted selection among shown, enabled items, or scroll by one tinyFont
 * line or by a window. When nothing can move, they hand over to App's selectPrevious or
 * selectNext. Touch callbacks hit-test items, scroll on drag and treat a short release as a tap.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollableList extends Part implements Presenter, CursorListener {
	public int backgroundColor;
	private Part firstItem; //linked list
	/**
	 * Highlighted item or null; getView returns it only while its highlighted flag is set.
	 */
	private Part selectedItem;
	/**
	 * Last shown item from the latest layout. The bottom-limit checks read it, so those branches
	 * need it non-null.
	 */
	private Part lastItem;
	/**
	 * Pixels the content is shifted up. Most paths clamp it to 0..contentHeight-width, and
	 * paintContent resets a negative value to 0.
	 */
	private int scrollOffset;
	private int usableWidth;
	public int contentHeight;
	/**
	 * Press position; onCursorSelect compares the release y with touchY to tell a tap from a drag.
	 */
	private int touchX;
	private int touchY;
	public int dragY;

	/**
	 * Returns the first shown item after part along prevPart, or null at the end of the chain.
	 */
	private Part nextVisible(Part part) {
		Part current = part.prevPart;
		while (current != null && !current.isShown())
			current = current.prevPart;

		return current;
	}
	
	/**
	 * 根据以first开头的节点链表重新布局
	 */
	private void layout(Part first) {
		// Places every shown item from first onward; a null first leaves the previous layout,
		// firstItem and lastItem unchanged.
		if (first == null) return;
		//标记需要重绘
		dirty = true;
		
		Part current = first;
		Part result = null; //布局结束后，最后一个可见项
		int x = this.margin;
		int y = this.anchor;
		Part prev = null;
		while (current != null) {
			// prev here is the following shown item, fetched first so hidden items are skipped and
			// its size is known for the wrap test.
			prev = nextVisible(current);
			if (!this.highlighted && current.highlighted)
				current.highlighted = false;

			if (!current.isShown()) {
				current = prev;
				continue;
			}

			// posY and height serve as x and horizontal size, anchor and width as y and vertical
			// size. Sizes are recomputed before they are read.
			current.posY = x;
			current.anchor = y;
			if (current instanceof HeightAware)
				((HeightAware) current).computeHeight(); //获得布局高度

			if (prev != null && (prev instanceof HeightAware)) {
				((HeightAware) prev).computeHeight(); //获得模型布局高度
			}
			
			//如果当前输入项的index为0且超出可用宽度，则换行
			if ((current instanceof InputItem) && current.index == 0
					&& x + current.getHeight() > this.usableWidth) {
				// An InputItem with index 0 that would overflow the row starts a new row one
				// tinyFont line plus 2 lower.
				x = this.margin;
				y += AppConfig.tinyFont.getHeight() + 2;
				current.posY = x;
				current.anchor = y;
			}

			// A multi-line InputItem moves to a new row below its content height only if the next
			// item breaks lines. Otherwise y grows by its width plus 2, and x jumps to its height.
			if ((current instanceof InputItem) && ((InputItem) current).lineCount > 1) {
				if (prev != null && prev.breaksLine()) {
					x = this.margin;
					if (itemHeight(current) > 0)
						y += itemHeight(current) + 2; //换行
				} else {
					y += current.width + 2;
					x = current.height;
				}
			} else {
				// Wraps after this item if the next one breaks lines, or if this item, or this
				// item plus the next, reaches usableWidth. With usableWidth 220, x 100, a 60-wide
				// item and a 70-wide next, 100+60+70 = 230 wraps, so x returns to margin and y
				// grows by this item's height plus 2.
				if ((prev != null && prev.breaksLine())
						|| x + current.getHeight() >= this.usableWidth
						|| (prev != null && prev.getHeight() + x
								+ current.getHeight() >= this.usableWidth)) {
					x = this.margin;
					y += itemHeight(current) + 2;
				} else
					x += current.getHeight();
			}

			result = current;
			current = prev;
		}
		
		this.lastItem = result;
		// Bottom of the last shown item measured from the list top: anchor 30 and a last item at
		// 400, 20 high, give 390. With no shown item the value is 0.
		this.contentHeight = this.lastItem == null ? 0 : this.lastItem.anchor + itemHeight(this.lastItem)
				- this.anchor;
		// Stored after the walk, so relayout and appendItem reuse the same chain.
		this.firstItem = first;
	}
	
	public ScrollableList() {
		this.backgroundColor = 0xFFFFFF;
		this.firstItem = null;

		this.selectedItem = null;

		this.lastItem = null;

		this.scrollOffset = 0;

		this.usableWidth = AppConfig.screenWidth - 4 - AppConfig.smallFont.getSize();

		this.contentHeight = 0;

		this.touchX = 0;

		this.touchY = 0;

		this.dragY = 0;
		this.height = AppConfig.screenWidth;
	}
	
	public synchronized void relayout() {
		layout(this.firstItem);
	}
	
	/**
	 * 向上移动当前的选中器或整个内容
	 * @return true如果移动成功
	 */
	public boolean moveUp() {
		// Selects the nearest shown, enabled item toward the start (along nextPart). If that
		// item's bottom is still at or below the window top, it is selected and scrolled fully
		// into view; otherwise the content scrolls up one tinyFont line, never below 0. Returns
		// false only when nothing earlier exists and scrollOffset is already 0.
		boolean result = true;
		int newScrollOffset;
		if (this.selectedItem != null) {
			//获得当前元素的下一个可见元素.
			Part next = this.selectedItem.nextPart;
			while ((next != null && (!next.isShown() || next.style.disabled))) {
				next = next.nextPart;
			}

			Part current = next;
			if (current != null) {
				//当前元素的下一元素存在
				int ih = current.anchor - this.scrollOffset + itemHeight(current);
				int y = current.anchor - this.scrollOffset;
				// Example: anchor 30, offset 100 and an item at 110, 20 high, give y 10 and bottom
				// 30. The item is selected, and offset drops by 20 to 80, putting its top at 30.
				if (ih >= this.anchor) {
					//当下个元素的底部出现在窗口中时
					this.selectedItem.highlighted = false; //取消选中当前元素
					this.selectedItem.dirty = true;
					current.highlighted = true; //选中下一元素
					current.dirty = true;
					this.selectedItem = current;
					if (y < this.anchor) //使该元素顶部对齐窗口顶部
						this.scrollOffset -= this.anchor - y;
				} else {
					newScrollOffset = this.scrollOffset
							- AppConfig.tinyFont.getHeight();
					this.scrollOffset = (newScrollOffset < 0 ? 0 : newScrollOffset);
				}
			} else {
				//没有可选的元素时，直接滚动内容
				if (this.scrollOffset > 0) {
					newScrollOffset = this.scrollOffset
							- AppConfig.tinyFont.getHeight();
					this.scrollOffset = (newScrollOffset < 0 ? 0 : newScrollOffset);
				} else {
					this.scrollOffset = 0;
					result = false;
				}
			}
		} else if (this.scrollOffset > 0) {
			//没有选中项时，直接滚动内容
			newScrollOffset = this.scrollOffset - AppConfig.tinyFont.getHeight();
			this.scrollOffset = (newScrollOffset < 0 ? 0 : newScrollOffset);
		} else
			result = false;

		return result;
	}
	
	/**
	 * 将当前内容向下移动
	 * @return true如果移动成功
	 */
	public boolean moveDown() {
		// Mirror of moveUp along prevPart: a following item that lies fully inside the window is
		// selected. Otherwise the content scrolls down by at most one tinyFont line, and
		// updateSelection re-picks the selection. Returns false only when already at the bottom
		// with no following item.
		boolean result = true;

		if (this.selectedItem != null) {
			//获得选中器的前一个可见元素
			Part current = this.selectedItem.prevPart;
			while ((current != null && (!current.isShown() || current.style.disabled))) {
				current = current.prevPart;
			}

			if (current != null) {
				//前一个元素存在
				int ih2 = current.anchor - this.scrollOffset
						+ itemHeight(current);
				if (ih2 <= this.anchor + this.width
						&& current.anchor - this.scrollOffset >= this.anchor) {
					//如果前一个元素还在窗口中，只移动选中器（像下移动一项）
					this.selectedItem.highlighted = false;
					this.selectedItem.dirty = true;
					current.highlighted = true;
					current.dirty = true;
					this.selectedItem = current;
					ensureSelectionVisible();
				} else {
					int d = AppConfig.tinyFont.getHeight();
					int b2 = this.lastItem.anchor
							+ itemHeight(this.lastItem) - this.scrollOffset;
					// d is capped at the distance left to the last item's bottom: a window bottom
					// at 300, a last bottom on screen at 305 and a 12-pixel line give d = 5.
					if (b2 - this.anchor - this.width < d)
						d = b2 - this.anchor - this.width;

					// If the whole content fits the window, scrollOffset becomes contentHeight -
					// width, which is then negative; paintContent resets it to 0.
					if (itemHeight(this.lastItem) + this.lastItem.anchor <= this.anchor
							+ this.width)
						this.scrollOffset = (this.contentHeight - this.width);
					else {
						this.scrollOffset += d;
					}
					updateSelection();
				}
			} else {
				result = this.scrollOffset < this.contentHeight - this.width;
				this.scrollOffset += AppConfig.tinyFont.getHeight();
				if (this.scrollOffset > this.contentHeight - this.width)
					this.scrollOffset = (this.contentHeight - this.width);
			}
		} else {
			result = this.scrollOffset < this.contentHeight - this.width;
			this.scrollOffset += AppConfig.tinyFont.getHeight();
			if (this.scrollOffset > this.contentHeight - this.width)
				this.scrollOffset = (this.contentHeight - this.width);
			if (this.scrollOffset < 0)
				this.scrollOffset = 0;

			updateSelection();
		}

		return result;
	}
	
	/**
	 * 获得item的高度
	 */
	private int itemHeight(Part item) {
		//inputItem的高度由getContentHeight计算，否则返回宽度
		int result = 0;
		if (item instanceof InputItem)
			result = ((InputItem) item).getContentHeight();
		else
			result = item.width;

		return result;
	}
	
	/**
	 * 向上翻，试图选中上方的上一个有效条目并向上滚动
	 * @return true如果移动成功
	 */
	private boolean pageUp() {
		// Like moveUp, but the candidate must start strictly above the selection's top and already
		// lie on screen. When one is found, it is selected and the content also scrolls up one
		// tinyFont line, clamped at 0.
		boolean result = true;
		if (this.selectedItem != null) {
			//查找选中器的下一个有效条目
			Part vi = this.selectedItem.nextPart;
			while (vi != null && (!vi.isShown() || vi.style.disabled
					|| vi.anchor >= this.selectedItem.anchor || vi.anchor
					- this.scrollOffset < this.anchor))
				vi = vi.nextPart;

			if (vi != null) {
				if (vi.anchor - this.scrollOffset >= this.anchor) {
					this.selectedItem.highlighted = false;
					this.selectedItem.dirty = true;
					vi.highlighted = true;
					vi.dirty = true;
					this.selectedItem = vi;
					this.scrollOffset -= AppConfig.tinyFont.getHeight();
					if (this.scrollOffset < 0)
						this.scrollOffset = 0;
				} else {
					this.scrollOffset -= AppConfig.tinyFont.getHeight();
					if (this.scrollOffset < 0)
						this.scrollOffset = 0;
				}
			} else {
				if (this.scrollOffset > 0) {
					this.scrollOffset -= AppConfig.tinyFont.getHeight();
					if (this.scrollOffset < 0)
						this.scrollOffset = 0;
				} else {
					this.scrollOffset = 0;
					result = false;
				}
			}
		} else if (this.scrollOffset > 0) {
			this.scrollOffset -= AppConfig.tinyFont.getHeight();
			if (this.scrollOffset < 0)
				this.scrollOffset = 0;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * 向下翻页
	 * @return true如果移动成功
	 */
	private boolean pageDown() {
		// Like moveDown, but the candidate must end strictly below the selection's bottom.
		boolean result = true;
		if (this.selectedItem != null) {
			//查找选中器的前一个可见条目
			
			Part vi = this.selectedItem.prevPart;
			while (vi != null && (!vi.isShown() || vi.style.disabled
					|| vi.anchor + itemHeight(vi) <= this.selectedItem.anchor
							+ itemHeight(this.selectedItem)))
				vi = vi.prevPart;

			if (vi != null) {
				if (vi.anchor - this.scrollOffset + itemHeight(vi) <= this.anchor
						+ this.width
						&& vi.anchor - this.scrollOffset >= this.anchor) {
					this.selectedItem.highlighted = false;
					this.selectedItem.dirty = true;
					vi.highlighted = true;
					vi.dirty = true;
					this.selectedItem = vi;
					ensureSelectionVisible();
				} else {
					int d = AppConfig.tinyFont.getHeight();
					int b2 = this.lastItem.anchor
							+ itemHeight(this.lastItem) - this.scrollOffset;
					if (b2 - this.anchor - this.width < d)
						d = b2 - this.anchor - this.width;

					if (itemHeight(this.lastItem) + this.lastItem.anchor <= this.anchor
							+ this.width)
						this.scrollOffset = (this.contentHeight - this.width);
					else {
						this.scrollOffset += d;
					}
					updateSelection();
					
				}
			} else {
				result = this.scrollOffset < this.contentHeight - this.width;
				this.scrollOffset += AppConfig.tinyFont.getHeight();
				if (this.scrollOffset > this.contentHeight - this.width)
					this.scrollOffset = (this.contentHeight - this.width);
			}
		} else {
			result = this.scrollOffset < this.contentHeight - this.width;
			this.scrollOffset += AppConfig.tinyFont.getHeight();
			if (this.scrollOffset > this.contentHeight - this.width)
				this.scrollOffset = (this.contentHeight - this.width);
		}
		return result;
	}
	
	/**
	 * 滚动内容区域，使选中的元素可见
	 */
	public void ensureSelectionVisible() {
		//限制最小的偏移
		if (this.scrollOffset < 0) {
			// Needs selectedItem and lastItem non-null, and the first matching rule wins. Content
			// shorter than the window resets the offset to 0. A selection top above the window
			// scrolls up by the gap, and a bottom below it scrolls down by the overflow: a bottom
			// at 320 against a window bottom of 300 adds 20. Otherwise, if the last item is on
			// screen or is selected, the view pins to the end.
			this.scrollOffset = 0;
		}
		
		int selectionB = this.selectedItem.anchor
				+ itemHeight(this.selectedItem) - this.scrollOffset;

		int lastB = this.lastItem.anchor + itemHeight(this.lastItem)
				- this.scrollOffset;

		int selectionY = this.selectedItem.anchor - this.scrollOffset;

		int B = this.width + this.anchor;

		if (this.contentHeight < this.width)
			this.scrollOffset = 0;
		else if (selectionY < this.anchor) {
			this.scrollOffset -= this.anchor - selectionY;
		} else if (selectionB > B) {
			this.scrollOffset += selectionB - B;
		} else if (lastB <= B || this.selectedItem == this.lastItem)
			this.scrollOffset = (this.contentHeight - this.width);
	}

	/**
	 *更新选中器，移动到靠下最近的有效条目
	 */
	private void updateSelection() {
		// Keeps a fully visible selection. Otherwise it picks the first shown, enabled item along
		// the chain whose top is inside the window and whose top plus width ends above the window
		// bottom, or clears the selection when none qualifies.
		Part vi = this.firstItem;
		//如果有选中条目，且选中条目在可见区域，则退出
		if (this.selectedItem != null
				&& this.selectedItem.anchor - this.scrollOffset >= this.anchor
				&& this.selectedItem.anchor - this.scrollOffset
						+ itemHeight(this.selectedItem) <= this.anchor
						+ this.width) {
			this.selectedItem.highlighted = true;
			this.selectedItem.dirty = true;
			return;
		}

		while ((vi != null && (!vi.isShown() || vi.style.disabled
				|| vi.anchor - this.scrollOffset < this.anchor || vi.anchor
				- this.scrollOffset + vi.width >= this.anchor + this.width)))
			vi = vi.prevPart;

		if (vi != null) {
			//如果存在有效条目
			if (this.selectedItem != null && this.selectedItem != vi) {
				this.selectedItem.highlighted = false;
				this.selectedItem.dirty = true;
				this.selectedItem = vi;
				this.selectedItem.highlighted = true;
				this.selectedItem.dirty = true;
			} else {
				this.selectedItem = vi;
				this.selectedItem.highlighted = true;
				this.selectedItem.dirty = true;
			}
		} else if (this.selectedItem != null) {
			this.selectedItem.highlighted = false;
			this.selectedItem.dirty = true;
			this.selectedItem = null;
		}
	}
	
	/**
	 * 处理按键事件，根据按键操作进行相应的逻辑操作
	 * @param keyCode 按键
	 * @return true代表事件已经被处理，否则不进行处理
	 */
	public boolean processKey(int keyCode) {
		// Key codes 95 and 96 page, and 97 and 98 step after first offering the key to a selected
		// InteractiveItem. Codes 99 and 100 scroll by the window height minus one tinyFont line.
		// Paging and stepping fall back to App.selectPrevious or selectNext when they cannot move.
		// Any other code goes to the highlighted selection, and true is returned when there is
		// none.
		switch (keyCode) {
		case 95:
			if (!pageUp())
				return App.getInstance().selectPrevious();
			return true;
		case 96:
			if (!pageDown())
				return App.getInstance().selectNext();
			return true;
		case 97:
			if (this.selectedItem != null
					&& (this.selectedItem instanceof InteractiveItem)
					&& this.selectedItem.dispatchKey(keyCode))
				return true;
			boolean upResult = moveUp();
			if (!upResult)
				return App.getInstance().selectPrevious();
			// moveUp does not re-pick the selection after scrolling, so updateSelection runs here.
			updateSelection();
			return upResult;
		case 98:
			if (this.selectedItem != null
					&& (this.selectedItem instanceof InteractiveItem)
					&& this.selectedItem.dispatchKey(keyCode))
				return true;
			boolean downResult = moveDown();
			if (!downResult)
				return App.getInstance().selectNext();
			return downResult;
		case 99:
			if (this.scrollOffset > 0) {
				// Scrolls by a window less one line, keeping one line of overlap: width 270 and a
				// 12-pixel line move 258 pixels.
				this.scrollOffset -= this.width - AppConfig.tinyFont.getHeight();
				if (this.scrollOffset < 0)
					this.scrollOffset = 0;
				updateSelection();
				return true;
			}
			return moveUp();
		case 100:
			// Scrolls only while the last item still extends below the window; otherwise it falls
			// back to moveDown and always reports the key as handled.
			if ((this.contentHeight - this.width >= 0)
					&& this.lastItem.anchor - this.scrollOffset
							+ itemHeight(this.lastItem) > this.anchor
							+ this.width) {
				this.scrollOffset += this.width - AppConfig.tinyFont.getHeight();
				if (this.scrollOffset >= this.contentHeight - this.width) {
					this.scrollOffset = (this.contentHeight - this.width);
				}
				updateSelection();
				return true;
			}
			moveDown();
			return true;
		default:
			Part current = getView();
			if (current != null)
				return current.dispatchKey(keyCode);

			return true;
		}
	}
	/**
	 * 绘制内容区域.
	 */
	public void paintContent(Graphics g) {
		//绘制时，直接遍历整个节点链表进行绘制.
		if (this.scrollOffset < 0)
			this.scrollOffset = 0;

		g.setClip(this.posY, this.anchor, this.height, this.width);
		g.setColor(this.backgroundColor);
		g.fillRect(this.posY, this.anchor, this.height, this.width);

		Part element = this.firstItem;
		while (element != null) {
			//每个节点的偏移量都等于当前列表的偏移量
			element.offsetY = this.scrollOffset;
			//计算出待绘制区域
			int y2 = element.anchor + itemHeight(element) - this.scrollOffset;
			int y1 = element.anchor - this.scrollOffset;
			// Only items overlapping the window are painted, and a dirty list forces each of them
			// to repaint.
			if (y2 >= this.anchor && y1 <= this.anchor + this.width) {
				if (this.dirty)
					element.dirty = true;

				element.paint(g);
			}
			element = element.prevPart;
		}
		if (this.contentHeight > this.width) {
			//绘制右侧的滚动条
			int position = this.scrollOffset;
			if (this.selectedItem == this.lastItem)
				position = this.contentHeight - this.width;
			TextUtils.drawScrollBar(g,
					AppConfig.screenWidth - 5,
					this.anchor + 4, 2, this.width - 8,
					position, this.contentHeight - this.width);
		}
	}
	
	/**
	 * 设置组件的焦点状态
	 */
	public void setHighlighted(boolean highlighted) {
		// Drops the old selection's highlight. On gaining focus it then selects the first shown,
		// enabled item if that item's bottom lies within the unscrolled window, and clears the
		// selection otherwise.
		try {
			this.highlighted = highlighted;
			//如果有之前的选中器（或选中器所在条目）重新设置为未选中
			if (this.selectedItem != null) {
				this.selectedItem.dirty = true;
				this.selectedItem.highlighted = false;
			}
			
			//获得第一个有效条目
			this.selectedItem = this.firstItem;
			if (!this.highlighted)
				return;

			while (this.selectedItem != null
					&& ((this.selectedItem).style.disabled || !this.selectedItem
							.isShown()))
				this.selectedItem = this.selectedItem.prevPart;
			//如果条目在显示区域，设置选中状态并滚动窗口到条目显示
			if (this.selectedItem != null
					&& this.selectedItem.anchor + itemHeight(this.selectedItem) <= this.anchor
							+ this.width) {
				this.selectedItem.dirty = true;
				this.selectedItem.highlighted = highlighted;
				ensureSelectionVisible();
			} else
				this.selectedItem = null;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
	
	/**
	 * 重新设置内容
	 * @param content 为空时，使用ElementFactory创建的空文本
	 */
	public synchronized void setContent(Part content) {
		if (content == null) {
			content = ElementFactory.createEmptyText();
		}

		// The offset is reset before layout so the new content starts at its top.
		this.scrollOffset = 0;
		layout(content);
	}

	public Part getView() {
		if (this.selectedItem != null && this.selectedItem.highlighted) 
			return this.selectedItem;
		else
			return null;
	}
	
	/**
	 * 将一个节点追加到当前列表尾部
	 * @param anItem
	 */
	public void appendItem(Part anItem) {
		// Walks prevPart to the tail, so firstItem must already be set, as setContent does. It
		// links both directions and relays out the whole chain.
		Part tail = this.firstItem;
		while (tail.prevPart != null)
			tail = tail.prevPart;
		tail.prevPart = anItem;
		anItem.nextPart = tail;
		layout(this.firstItem);
	}

	public void onCursorMove(int x, int y) {
		this.touchX = x;
		this.touchY = y;
		this.dragY = y;

		if (this.selectedItem != null) {
			this.selectedItem.highlighted = false;
			this.selectedItem = null;
		}

		// First match along the chain wins. An InputItem uses its own contains test; any other
		// item must be visible, enabled and within its horizontal span and scrolled vertical span,
		// with one pixel of slack.
		for (Part item = this.firstItem; item != null; item = item.prevPart) {
			if ((item instanceof InputItem)) {
				if (!((InputItem) item).contains(x, y) || !item.visible)
					continue;

				this.selectedItem = item;
				break;
			}
			if (item.visible && !item.style.disabled && item.posY <= x
					&& item.posY + item.height >= x
					&& item.anchor - this.scrollOffset <= y + 1
					&& item.anchor + item.width - this.scrollOffset + 1 >= y) {
				this.selectedItem = item;
				break;
			}
		}

		if (this.selectedItem != null)
			this.selectedItem.highlighted = true;
	}

	public void onCursorScroll(int x, int y) {
		int diffY = y - this.dragY;
		int distance = Math.abs(diffY);
		// Moves shorter than one tinyFont line are ignored and leave dragY unchanged, so small
		// moves add up. From dragY 100 with a 12-pixel line, y 105 does nothing, and y 115 scrolls
		// by 15.
		if (distance < AppConfig.tinyFont.getHeight())
			return;

		if (diffY > 0)
			this.scrollOffset += distance;
		else
			this.scrollOffset -= distance;

		if (this.scrollOffset > this.contentHeight - this.width)
			this.scrollOffset = (this.contentHeight - this.width);

		if (this.scrollOffset < 0) {
			this.scrollOffset = 0;
		}
		this.dirty = true;
		this.dragY = y;
	}

	public void onCursorSelect(int x, int y) {
		if (this.selectedItem != null) {
			this.selectedItem.highlighted = false;
			this.selectedItem = null;
		}

		for (Part item = this.firstItem; item != null; item = item.prevPart) {
			if ((item instanceof InputItem)) {
				if (!((InputItem) item).contains(x, y) || !item.visible)
					continue;

				this.selectedItem = item;
				break;
			}
			if (item.visible && !item.style.disabled && item.posY <= x
					&& item.posY + item.height >= x
					&& item.anchor - this.scrollOffset <= y
					&& item.anchor + item.width - this.scrollOffset >= y) {
				this.selectedItem = item;
				break;
			}
		}

		// A tap counts only if the release is within one tinyFont line of the press. A
		// non-interactive item is then activated through processKey(-5), whose default branch
		// forwards the code to the now-highlighted selection.
		if (Math.abs(y - this.touchY) < AppConfig.tinyFont.getHeight()
				&& this.selectedItem != null) {
			this.selectedItem.highlighted = true;
			if ((this.selectedItem instanceof InteractiveItem))
				((InteractiveItem) this.selectedItem).onTap(x, y);
			else
				processKey(-5);
		}
	}
}
