/*
 * Shows a tree of City nodes as a flattened, paged list in the lower half of the screen, and lets
 * the user expand and collapse branches or pick a leaf. A picked leaf's name becomes the owning
 * CityPickerItem's prompt. attach must run first: it takes the owner's city as root, fills
 * listModel with the root's direct children and allocates the per-row hit rectangles. Opening a
 * branch inserts its descendants directly after it, and closing removes them. The list's scroll
 * and cursor fields, shared by drawing, key and touch code, choose the visible window and the
 * highlighted row. Touch taps are turned into the same codes that handleCommand takes from keys.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
		 * 自定义对话框面板
		 */
		public class CityPickerPanel
          implements CursorListener
		{
			/**
			 * 面板状态
			 * 
			 * 0：未选择状态
			 * 1：选择状态
			 */
			private byte state = 0;

			
			/**
			 * 当前城市
			 */
			private City currentItem = null;
			
			/**
			 * 根城市
			 */
			private City rootItem = null;
       
			/**
			 * 城市列表，树形数据通过列表进行处理展现
			 */
			private PagedList listModel = new PagedList();
			
			/**
			 * 保存浏览过的最顶级项 
			 */
			private Vector historyStack = new Vector(1);
			
            
            /**
             * Colour used for rows that are not highlighted.
             */
            private int textColor = 0;
            
			/**
			 * 用户选择项的文字字体
			 */
			private Font font = AppConfig.smallFont;
			
			/**
			 * 列表可视项数目
			 */
			private final int visibleRows = ((AppConfig.screenHeight >> 1) - 20) / (font.getHeight() + 4);

			/**
			 * 面板负责的表单项
			 */
			private CityPickerItem owner = null;
			
			
			/**
			 * Starts equal to visibleRows.
			 */
			private int pageSize = visibleRows;

			private String title = "请选择城市";

           	private  AppController resources = AppController.getInstance();      

			private Widget  dialogIcon = null;
            private Widget  closeIcon = null;
			private Widget  openIcon = null;
			private Widget  menuBottomIcon = null;
		 
		 
			/**
			 * Bounds of the panel, stored on each paint and used by onCursorSelect to ignore taps
			 * outside the panel.
			 */
			private int listX, listY, listWidth, listHeight;

			/**
			 * 列表各项的坐标
			 */
			private int[] itemX = null;
			private int[] itemY = null;
			private int[] itemWidth = null;
			private int[] itemHeight = null;

			private int anchorOffset = 0;

			/**
			 * Scroll and cursor captured at press time, so a drag is always measured from the
			 * state when the finger went down.
			 */
			private int scrollStartIndex = 0;
			private int scrollStartSelection = 0;

			
			/**
			 * pressX and pressY hold the press point; dragX and dragY hold the latest drag point.
			 */
			private int pressX = 0;
			private int pressY = 0;
			private int dragX = 0;
			private int dragY = 0;
 
 
            private ScrollBar scrollBar = null;

           
			/**
			 * 是否容许拖动滚动条.
			 */
			private boolean dragging = false;
	 
    
            
			public CityPickerPanel()
			{
              
				if (dialogIcon == null) {
                    dialogIcon =  resources.getDrawable("/res/icons/new/dialogx.png");
                }
              
                if (closeIcon == null) {
                    closeIcon =  resources.getDrawable("/res/icons/new/fexampleclose.png");
                }
                if (openIcon == null) {
                    openIcon =  resources.getDrawable("/res/icons/new/fexampleopen.png");
                }             
                // Unlike the other icons, this one is looked up by a resource key rather than a
                // path.
                menuBottomIcon =  (AppController.getInstance().getDrawable("menubottom"));
				scrollBar = new ScrollBar();
			}

			/**
			 * 刷新列表项
			 */
			private void refreshItems()
			{
				// Rebuilds only the first level: direct children of the root, whatever their open
				// flags.
				listModel.clear();
				
				for (int i = 0; i < rootItem.getChildren().size(); i++)
					addItem((City) rootItem.getChildren().elementAt(i));
				
				itemX = new int[visibleRows];
				itemY = new int[visibleRows];
				itemWidth = new int[visibleRows];
				itemHeight = new int[visibleRows];
			}

			/**
			 * Only acts on an open node. Children are visited last to first, and each is inserted
			 * right after the parent, so the final order matches child order. For children A, B, C
			 * under P: after C the list is P,C; then P,B,C; then P,A,B,C. A child that has
			 * children recurses, and its own descendants appear only if it is open.
			 */
			private void addChildItems(City paramCity)
			{
				if (paramCity.isOpen()) {
                    
					for (int i = paramCity.getChildren().size() - 1; i >= 0; i--) {
						int j = listModel.indexOf(paramCity) + 1;
						City localCity = (City) paramCity.getChildren().elementAt(i);
						listModel.insert(localCity, j);
						if (localCity.getChildren().size() > 0)
							addChildItems(localCity);
					}
				}
			}
			
			/**
			 * Walks the whole subtree, including closed branches, and removes each descendant from
			 * the list.
			 */
			private void removeChildItems(City root) {
                    
					for (int i = root.getChildren().size() - 1; i >= 0; i--) {
						City localCity = (City) root.getChildren().elementAt(i);
					
						listModel.remove(localCity);
						if (localCity.getChildren().size() > 0)
							removeChildItems(localCity);
					}
		 
			}
			
			private void addItem(City paramCity)
			{
				// The list is reconfigured with the row count before each item is appended.
				listModel.setup(visibleRows, 10, 10);
				listModel.add(paramCity);
			}

			/**
			 * 设置面板状态
			 * @param state	待设置的状态
			 */
			public void setState(byte state)
			{
				this.state = state;
			}

			/**
			 * 获取面板状态
			 * @return byte 当前面板状态
			 */
			public byte getState()
			{
				return this.state;
			}

			/**
			 * 初始化数据并与表单项关联
			 * @param paramCityPickerItem	表单项
			 */
			public void attach(CityPickerItem paramCityPickerItem)
			{
				owner = paramCityPickerItem;
				// Both the header node and the root start as the owner's city; the header in
				// drawList shows currentItem's name.
				this.currentItem = owner.getCity();
 
				this.rootItem =  owner.getCity();		 
		 
				// The root is pushed once per attach call.
				this.historyStack.addElement(rootItem);				 

				refreshItems();
			}

			private void drawList(Graphics paramGraphics)
			{
				try {
					// Nothing is drawn when the list is empty, including the bottom bar labels.
					if (this.listModel == null)
						return;			
					if (this.listModel.size() <= 0)
						return;					
					int i = 5;

					// Top of the panel: half the screen height above the bottom bar, less 2
					// pixels. With a height of 320 and a 30-pixel bar this is 320 - 160 - 30 - 2 =
					// 128.
					int j = AppConfig.screenHeight - (AppConfig.screenHeight >> 1) - Layout.bottomBarHeight - 2;
                    
					int k = AppConfig.screenWidth;
					int m = AppConfig.screenHeight >> 1;
					int n = AppConfig.screenWidth - 2 * i;
					int i1 = AppConfig.smallFont.getHeight();
					// Row pitch is the font height plus 3. The highlight bar uses only the font
					// height i1, leaving a gap between rows.
					int i2 = AppConfig.smallFont.getHeight() + 3;
					this.listX = i;
					this.listY = j;
					this.listWidth = k;
					this.listHeight = m;
                    
					GraphicsUtil.fillGradientVertical(paramGraphics, 0,j, k, m, 16383231, 15397627);
					paramGraphics.setColor(9085366);
					paramGraphics.drawRect(1, j, k - 3, m);
                    
                    paramGraphics.setColor(13886706);
                    paramGraphics.fillRect(3,j+2,k-6,i2);
                    
					paramGraphics.setColor(0);
					paramGraphics.setFont(font);
					// The header name is drawn twice, one pixel apart, which thickens the text.
					paramGraphics.drawString("" + this.currentItem.getName(), i+4, j+2+(i2 - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
					paramGraphics.drawString("" + this.currentItem.getName(), i+5, j+2+(i2 - font.getHeight()) / 2, Graphics.LEFT |Graphics.TOP);
					// Row drawing begins below the header band plus a 6-pixel gap, and 6 pixels
					// further right.
					j +=(i2+6);
                    i+=6;
					// Draws at most pageSize rows, starting at scroll. The hit rectangles for each
					// slot are recorded while drawing, so taps match what was last painted.
					for (int i3 = this.listModel.scroll; (i3 < this.listModel.size()) && (i3 - this.listModel.scroll < this.listModel.pageSize); i3++) {
						City localCity = (City) this.listModel.get(i3);
						this.itemX[(i3 - this.listModel.scroll)] = i;
						this.itemY[(i3 - this.listModel.scroll)] = (j + (i3 - this.listModel.scroll) * i2);
						this.itemWidth[(i3 - this.listModel.scroll)] = (n - 2 * i-20);
						this.itemHeight[(i3 - this.listModel.scroll)] = i2;
                        paramGraphics.setColor(textColor);
                        paramGraphics.setFont(font);
						// The highlighted row is the list index scroll + cursor; cursor is
						// relative to the visible window.
						if (i3 == this.listModel.scroll + this.listModel.cursor) {
                            paramGraphics.setColor(255);
                            paramGraphics.fillRect(i, (j + (i3 - this.listModel.scroll) * i2), n - 2 * i, i1);
                            paramGraphics.setColor(1596104);
						}
                     
						if ((localCity.getChildren().size() > 0) && (localCity.isOpen())) {
                            
							this.openIcon.draw(paramGraphics, i, j + (i3 - this.listModel.scroll) * i2 
                                       + (AppConfig.smallFont.getHeight() - openIcon.getHeight()) / 2);
                          
                            paramGraphics.drawString("" + localCity.getName(), i+2+openIcon.getWidth(), (j + (i3 - this.listModel.scroll) * i2),
									Graphics.LEFT | Graphics.TOP);                                     
                                       
                                    
							// The highlighted name is redrawn one pixel to the right in a second
							// colour over the highlight bar.
							if (i3 == this.listModel.scroll + this.listModel.cursor) {
                                paramGraphics.setColor(16777215);
                                
                                paramGraphics.drawString("" + localCity.getName(), i+3+openIcon.getWidth(),
										(j + (i3 - this.listModel.scroll) * i2), Graphics.LEFT | Graphics.TOP);     
							}
						}
						else if ((localCity.getChildren().size() > 0)&&  !localCity.isOpen()) {
                            this.closeIcon.draw(paramGraphics, i,  j + (i3 - this.listModel.scroll) * i2 
                                   + (AppConfig.smallFont.getHeight() - closeIcon.getHeight()) / 2);
                              paramGraphics.drawString("" + localCity.getName(), i+2+closeIcon.getWidth(), (j + (i3 - this.listModel.scroll) * i2),
									Graphics.LEFT | Graphics.TOP);
							if (i3 == this.listModel.scroll + this.listModel.cursor) {
                                 paramGraphics.setColor(16777215);
								paramGraphics.drawString("" + localCity.getName(), i+3+closeIcon.getWidth(),
										(j + (i3 - this.listModel.scroll) * i2), Graphics.LEFT | Graphics.TOP);
                            }
						}
						else{
                             // Leaves have no icon, so their text is indented 20 pixels to sit
                             // past where icons start.
                             paramGraphics.drawString("" + localCity.getName(), i+20,
									  (j + (i3 - this.listModel.scroll) * i2), Graphics.LEFT | Graphics.TOP); 
							if (i3 == this.listModel.scroll + this.listModel.cursor) {
                                paramGraphics.setColor(16777215);
                                 paramGraphics.drawString("" + localCity.getName(), i+20+1,
										(j + (i3 - this.listModel.scroll) * i2), Graphics.LEFT | Graphics.TOP); 
							}
						}
                        
					
					}
                    
                        
					int visible = this.listModel.size();
                        
                    
					// The scroll bar appears only when the list is longer than a page. Its
					// position is the absolute selected index out of size - 1.
					if (this.listModel.size() > this.listModel.pageSize) {
                        this.scrollBar.draw(paramGraphics, AppConfig.screenWidth-10, 
                                            j-2 ,2, 
                                   m - i2-8, this.listModel.scroll+this.listModel.cursor, visible-1);
					}
                    
                    menuBottomIcon.draw(paramGraphics,0,AppConfig.screenHeight- menuBottomIcon.getHeight());
                  
                  
                    paramGraphics.setColor(16777215);
                    // Left and right labels of the bottom bar. onCursorSelect maps taps on these
                    // areas to the select and back codes.
                    paramGraphics.drawString("确定", i, 
                             AppConfig.screenHeight - Layout.bottomBarHeight , Graphics.LEFT | Graphics.TOP);                  
                    paramGraphics.drawString("返回", AppConfig.screenWidth - i, 
                             AppConfig.screenHeight - Layout.bottomBarHeight , Graphics.RIGHT | Graphics.TOP);
  
				}					
                    
				catch (Exception localException) {
					// Errors are printed rather than thrown, so a failed draw does not escape
					// paint.
					localException.printStackTrace();
				}
			}

			
			public void paint(Graphics paramGraphics) {      
				// Only the open state (1) paints; in state 0 the panel is invisible.
				if (this.getState() == 1) { 
					drawList(paramGraphics);
				}
			}
			
			
			
			private void collapseItem(City current) {
                          
				removeChildItems(current);             
			}
			
			
			// 展开当前选中项的子项
			private void expandCurrent() {
				 addChildItems((City) listModel.current());
			}
			
			
			private void collapseAll() {
				int i;

				// Closes only the root and its direct children; deeper nodes keep their open flags
				// for the next time they are shown.
				rootItem.setOpen(false);

				for (i = 0; i < rootItem.getChildren().size(); i++)
					((City) rootItem.getChildren().elementAt(i)).setOpen(false);
			}
			
			/**
			 * Only acts when the cursor is at the top and the page holds the whole list. It then
			 * points the cursor at the node's absolute index with scroll at 0; in every other case
			 * it does nothing.
			 */
			private void ensureVisible(City current) {				
                  int index = listModel.indexOf(current);
							if (listModel.cursor == 0 && listModel.pageSize == listModel.size()) {
								listModel.scroll = 0;
								listModel.cursor = index;
							}					 
			}

            
            
			/**
			 * 处理按键命令
			 * @param paramInt	待处理的按键命令
			 */
			public boolean handleCommand(int paramInt)
			{
                   
				// 上
				if (paramInt == -1) {
					// Up and down move the selection through the list's own retreat and advance.
					listModel.retreat();
					return true;
				}                   
				// 下
				else if (paramInt == -2) {
					listModel.advance();
					return true;
				} 
				// 返回键
				else if (paramInt == -7) {
					// Back closes the panel without changing the owner's prompt. This branch then
					// falls through and returns false.
					City localCity1 = (City) listModel.current();					
					App.dropDown = null;
					collapseAll();
					setState((byte) 0);
					listModel.clear();
					owner.dirty = true;
					App.getInstance().requestRepaint();
				} 
				else if ((paramInt == -5) || (paramInt == -6)) {
					City localCity2 = (City) listModel.current();
 
					// A branch toggles its open flag, then inserts or removes its descendants in
					// the flattened list. A leaf is a final choice: the panel closes and the owner
					// shows the leaf's name.
					if (localCity2.getChildren().size() > 0) {
                      
						localCity2.setOpen(!localCity2.isOpen());
 
							if (localCity2.isOpen()) {
                                 
								expandCurrent();
							} else {

								collapseItem((City) listModel.current());
							}							 
                              ensureVisible(localCity2);
                       
						
					} else {
							App.dropDown = null;
							collapseAll();
							setState((byte) 0);
							listModel.clear();
							owner.setPrompt("" + localCity2.getName());
							owner.dirty = true;
							App.getInstance().requestRepaint();
					}
                    
					// Select codes are always reported as handled; unknown codes return false.
					return true;
				}
            

				return false;
			}

	 
			/* 
			 * 处理触屏事件 
			 */
 		
            	public void onCursorScroll(int x, int y) {
                    // Drag points are stored, and the list only moves if the press started on the
                    // scroll bar.
                    dragX = x;
                    dragY = y;
                    applyScroll();
                }

                private void applyScroll() {
                    if (!dragging) {
                        return;
                    }

                    int nav = 0;
                    int delta = dragY - pressY;
                    // 将滚动条的拖动距离换算为列表行数
                    int moveDistance = ((delta * ((scrollBar.total * 10000) / (scrollBar.height - scrollBar.boxHeight))) / 10000);
                    if (delta > 0) {
                        // Dragging down moves the cursor to the page bottom first; only the excess
                        // scrolls. With pageSize 7, start cursor 2, start scroll 0 and 10 rows:
                        // nav = 10 - 4 = 6, scroll = 6 and cursor = 2 + 10 - 6 = 6.
                        nav = moveDistance - (listModel.pageSize - scrollStartSelection - 1);
                        nav = (nav >= 0)?nav:0;
                        listModel.scroll = scrollStartIndex + nav;
                        listModel.cursor = scrollStartSelection + moveDistance - nav;
                        clampScroll();
                    } else {
                        // Dragging up moves the cursor to the page top first. Rows beyond that
                        // reduce scroll.
                        nav = (-moveDistance - scrollStartSelection);
                        nav = (nav >= 0)?  nav:0;

                        listModel.scroll = scrollStartIndex - nav;
                        listModel.cursor = scrollStartSelection + moveDistance - nav;
                        clampScroll();
                    }

                }

                /**
                 * Keeps scroll in 0..size-pageSize and cursor in 0..pageSize-1. The lower bound on
                 * scroll is applied last, so a list shorter than a page ends with scroll 0.
                 */
                private void clampScroll() {
                    if (listModel.scroll > (listModel.size() - listModel.pageSize)) {
                        listModel.scroll = (listModel.size() - listModel.pageSize);
                    }

                    if (listModel.cursor > (listModel.pageSize - 1)) {
                        listModel.cursor = (listModel.pageSize - 1);
                    }

                    if (listModel.scroll < 0) {
                        listModel.scroll = 0;
                    }

                    if (listModel.cursor < 0) {
                        listModel.cursor = 0;
                    }
                }

                /**
                 * Runs on press. It records the start point and snapshot used by applyScroll and
                 * onCursorSelect.
                 */
                public void onCursorMove(int x, int y) {
                    pressX = x;
                    pressY = y;
                    scrollStartIndex = listModel.scroll;
                    scrollStartSelection = listModel.cursor;
                    dragging =  scrollBar.contains(pressX, pressY);
                }

                public void onCursorSelect(int x, int y) {
                    // Taps left or right of the panel, or above its top edge, are ignored.
                    if ((((x < listX) || (x > (listX + listWidth))) || (y < listY))
                            || (y > AppConfig.screenHeight)) {
                        return;
                    }

                    int dx = Math.abs(pressX - x);
                    int dy = Math.abs(pressY - y);

                    // A release more than 16 pixels from the press on either axis counts as a
                    // drag, not a tap.
                    if ((dx > 16) || (dy > 16)) {
                        return;
                    }

                     int okWidth=AppConfig.smallFont.stringWidth("确定")+5;
                     int backWidth=AppConfig.smallFont.stringWidth("确定")+5;

                    // The bottom-bar areas are tested against the press point, not the release
                    // point. The left area acts as select (-6) and the right area as back (-7).
                    if ((pressX >= 0) && (pressX <= okWidth) && (pressY >= (AppConfig.screenHeight - Layout.bottomBarHeight))
                            && (pressY <= AppConfig.screenHeight)) {
						
                        handleCommand(-6);

                    } else if ((pressX >= (AppConfig.screenWidth - backWidth)) && (pressX <= AppConfig.screenWidth)
							   && (pressY >= AppConfig.screenHeight - Layout.bottomBarHeight) && (pressY <= AppConfig.screenHeight)) {
						 
						handleCommand(-7);
                    }

					App.getInstance().requestRepaint();

                    // Stops here if a bottom-bar command just closed the panel.
                    if (state != 1) {
						return;
                    }

                    if (listModel.size() > 0) {

                        for (int i = 0; i < itemX.length; i++) {

                            if ((x > itemX[i]) && (x < (itemX[i] + itemWidth[i])) && (y > itemY[i])
									&& (y < (itemY[i] + itemHeight[i]))) {

                                // Tapping the row that is already highlighted activates it.
                                // Tapping any visible row that holds an item moves the highlight
                                // there.
                                if (i == listModel.cursor) {
									handleCommand(-5);
                                }

                                if (i < listModel.pageSize && i + listModel.scroll < listModel.size()) {
									listModel.cursor = i;
                                }
                            }
                        }
                    }
                }
          
          
		}
