/*
 * Runs the whole game on one canvas: a thread started by showNotify calls step() every 80 ms,
 * which under the canvas lock advances play() while a level runs and then redraws the screen for
 * the current gm value. The key handlers take the same lock, so they only change state between two
 * ticks. They move between title, options, ranking and play, and in play they set hero.state,
 * which Hero and Stage act on in their own update calls. A level is a scrolling TileMap read from
 * a text resource plus the enemy table. Reaching its end swaps in a small boss arena, and beating
 * the boss saves progress through ScoreStore before the next level or the win screen.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;

// ===============================================================
// 遊戲畫面類別
//
// 標題、選單、關卡、頭目戰、排行榜都在這裡切換與繪製
// ===============================================================
public class Game extends GameCanvas implements Runnable
{
	// 畫面狀態 gm 的值
	static final int TITLE=0, PLAY=1, RANKING=2, OPTIONS=3, GAME_OVER=4, WON=5;

	static int gm;					// 目前的畫面
	static int vib;					// 震動設定 0 關 1 開
	static int gameMode;			// 0 固定畫面, 1 捲軸地圖, 2 可左右平移 48 px 的畫面
	static int level;				// 關卡 0..3
	static int levelVariant;		// 平台表, 與 level 相同
	static int subMode;				// 1 : 捲軸地圖上, 地面陷阱與輸送帶開啟
	static int screenMode;			// 1 : 敵人依地圖位置擺放
	static int score;
	static boolean paused, busy, idle, infiniteLives;

	/**
	 * These tables are static like the modes above, so every Game in one VM shares them;
	 * animFrames only refers to spinFrames or altFrames and is reset to spinFrames on each new
	 * game.
	 */
	static Image [] animFrames, altFrames, spinFrames, spriteImages, hudImages, laneImages, meterImages, effectFrames;
	static Image [] stage0Frames, stage1Frames, stage2Frames, stage3Frames, stage4Frames, stage5Frames,
			stage6Frames, stage7Frames, stage8Frames, stage9Frames, stage10Frames, stage11Frames;

	/**
	 * 55 columns of 32 px make a 1760 px map, so a 176 px wide screen can scroll at most 1760 −
	 * 176 = 1584 px.
	 */
	static final int MAP_ROWS=9, MAP_COLS=55;
	static final int FRAME=80;		// 每一格的毫秒數

	// 每關的敵人 : {種類, 地圖X, 地圖Y(腳底), 第二種攻擊}
	static final int [][][] ENEMIES = {
		{{0, 300, 256, 0}, {1, 620, 128, 0}, {4, 820, 256, 0}, {0, 1100, 256, 0}, {4, 1400, 256, 0}, {1, 1600, 192, 0}},
		{{2, 96, 256, 0}, {5, 320, 192, 0}, {8, 850, 128, 0}, {5, 1180, 128, 1}, {2, 1340, 192, 0}, {8, 1500, 256, 0}},
		{{7, 260, 192, 0}, {10, 740, 128, 0}, {1, 1150, 192, 0}, {7, 1300, 192, 1}, {10, 1440, 128, 0}, {7, 1700, 256, 0}},
		{{0, 200, 256, 0}, {4, 880, 256, 0}, {8, 1230, 256, 0}, {10, 1400, 128, 0}, {2, 1632, 192, 0}, {5, 1000, 256, 1}}
	};
	// 每關的頭目 : {種類, X, Y, gameMode}
	static final int [][] BOSSES = {{3, 140, 176, 0}, {6, 130, 176, 2}, {9, 130, 176, 2}, {11, 64, 130, 0}};
	/**
	 * Map x positions of the level-2 barriers; all of them animate from the one shared meter, so
	 * they open and close together.
	 */
	static final int [] BARRIERS2 = {608, 964, 1183, 1328, 1634};
	static final int [] BARRIERS3 = {992, 1568};

	/**
	 * choose() acts on the index, so the order here must match its cases 0 to 4.
	 */
	static final String [] MENU = {"New game", "Continue", "Ranking", "Options", "Exit"};

	RedDawnMIDlet midlet;
	Player bgmPlayer;				// 背景音樂
	/**
	 * Read only when startMusic first creates the player; a later change is used only once
	 * bgmPlayer is null again.
	 */
	String bgmResource="/bgm.mid";	// 背景音樂的來源
	boolean music=true;

	/**
	 * run() loops only while this still refers to its own thread, so assigning null or a new
	 * thread ends the old loop after its current tick.
	 */
	Thread loop;					// 遊戲迴圈, 設為 null 即停止
	TileMap title;					// 標題畫面
	TileMap map;					// 關卡地圖或頭目戰場
	Image tileSheet;
	Hero hero;
	Stage [] stages;
	boolean arena;					// 頭目戰中
	int meter;						// 第 2、3 關柵欄的計數 0..34
	/**
	 * Set to 1 when a boss falls; newGame fills it from the save, and saveResult and endGame write
	 * it back.
	 */
	int [] cleared=new int[4];		// 每關是否已過
	/**
	 * Shared by the title and options menus; every switch between them resets it to 0, so it never
	 * points past the shorter list.
	 */
	int menuItem;
	/**
	 * play() turns these into hero.state 1 or 2 each tick, and left wins when both are held.
	 */
	boolean left, right;			// 方向鍵按住中
	ScoreStore store=new ScoreStore();
	Image [] layerImages;
	/**
	 * One decoration layer of nine {x, y, flip} entries, filled in the constructor and drawn with
	 * layerImages.
	 */
	int [][][] layers={new int[9][]};

	public Game(RedDawnMIDlet _midlet)
	{
		// false keeps key events reaching keyPressed and keyReleased instead of suppressing them.
		super(false);
		setFullScreenMode(true);
		midlet=_midlet;
		spinFrames=frames("hero_a", 31);
		altFrames=frames("hero_b", 31);
		animFrames=spinFrames;
		spriteImages=frames("sprites", 24);
		effectFrames=frames("effects", 10);
		laneImages=frames("lane", 2);
		meterImages=frames("meter", 4);
		hudImages=new Image[8];
		for(int i=0;i<8;i++)
			hudImages[i]=load("hud"+i);
		stage0Frames=frames("stage0", 10);
		stage1Frames=frames("stage1", 9);
		stage2Frames=frames("stage2", 8);
		stage3Frames=frames("stage3", 25);
		stage4Frames=frames("stage4", 14);
		stage5Frames=frames("stage5", 14);
		stage6Frames=frames("stage6", 24);
		stage7Frames=frames("stage7", 16);
		stage8Frames=frames("stage8", 12);
		stage9Frames=frames("stage9", 31);
		stage10Frames=frames("stage10", 11);
		stage11Frames=frames("stage11", 50);
		tileSheet=load("tiles");
		title=new TileMap(load("title"));
		// 地面上的裝飾, 每 200 px 一個, 左右交替翻轉
		layerImages=new Image[] {hudImages[0]};
		// Worked: i = 3 gives {664, 232, 1}, so the odd entries are the flipped ones.
		for(int i=0;i<9;i++)
			layers[0][i]=new int[] {64+i*200, 232, i%2};
		// The game opens on the title with the menu closed; step() opens it once the reveal
		// reaches frame 45.
		gm=TITLE;
		busy=false;
	}

	// 讀入圖片資源
	private Image load(String name)
	{
		try
		{
			// Resources sit at the jar root, so "tiles" is read from /tiles.png.
			return Image.createImage("/"+name+".png");
		}
		catch (IOException e)
		{
			// A missing image stops construction with an unchecked exception that names the
			// resource.
			throw new RuntimeException(name+": "+e);
		}
	}

	// 每個表格的格子都是同一張暫代圖
	private Image [] frames(String name, int count)
	{
		// Every slot holds one image, so only the table length matters: it bounds the frame
		// indexes other code may use.
		Image [] table=new Image[count];
		Image image=load(name);
		for(int i=0;i<count;i++)
			table[i]=image;
		return table;
	}

	// 讀入關卡地圖 : 一行一列, . 空 # 地面 = 平台 | 牆 ^ 陷阱 > 輸送帶 < 反向輸送帶
	int [][] loadLevel(int n)
	{
		// Cells start at 0, the '.' code, so short lines and missing rows read as empty.
		int [][] cells=new int[MAP_ROWS][MAP_COLS];
		InputStream in=getClass().getResourceAsStream("/level"+n+".txt");
		try
		{
			int row=0, col=0, c;
			while((c=in.read())!=-1)
			{
				// Only '\n' ends a row, so '\r' or any unknown character gets code −1 and still
				// takes a column; content past column 54 or a tenth line overflows the array and
				// throws.
				if(c=='\n')
				{
					row++;
					col=0;
				}
				else
					cells[row][col++]=(c=='<')?-5:".#=|^>".indexOf(c);
			}
			in.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException("level"+n+": "+e);
		}
		return cells;
	}

	// ###############################################################################
	// 遊戲迴圈
	// ###############################################################################
	protected void showNotify()
	{
		// Starts one loop thread; another showNotify while loop is still set does nothing.
		if(loop==null)
		{
			loop=new Thread(this);
			loop.start();
		}
	}

	protected void hideNotify()
	{
		// Hiding only pauses play and stops music; the loop keeps running and drawing.
		pause();
	}

	public void run()
	{
		while(loop==Thread.currentThread())
		{
			long start=System.currentTimeMillis();
			step();
			// Worked: a 30 ms step waits 50 ms; a 100 ms step gives −20 and sleeps the 1 ms floor,
			// so the thread always yields.
			long wait=FRAME-(System.currentTimeMillis()-start);
			try
			{
				Thread.sleep(wait>1?wait:1);
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the loop, but loop stays set, so showNotify will not start
				// another thread.
				return;
			}
		}
	}

	// 一格 : 更新再繪圖. 送出畫面時不鎖住, 按鍵事件才不會卡住
	void step()
	{
		// Same monitor as the synchronized key handlers, so a key never lands in the middle of an
		// update or a draw.
		synchronized(this)
		{
			if(gm==TITLE&&title.frame>=45)
				busy=true;				// 標題揭示完成, 開啟選單
			if(gm==PLAY&&!paused)
				play();
			render(getGraphics());
		}
		flushGraphics();
	}

	// ###############################################################################
	// 開始遊戲與關卡
	// ###############################################################################
	void newGame(int [] save)
	{
		// save is {score, cleared[0..3]}; new int[5] starts from nothing.
		score=save[0];
		for(int i=0;i<4;i++)
			cleared[i]=save[i+1];
		// Worked: {0,1,1,0,0} starts level 2; with all four cleared the loop stops at 3, so the
		// last level is replayed instead of indexing past the tables.
		int first=0;
		while(first<3&&cleared[first]!=0)
			first++;
		animFrames=spinFrames;			// 新的人物從第一組圖開始
		hero=new Hero(animFrames[0], getWidth(), getHeight());
		// Cleared so that, back on the title, step() has to reopen the menu.
		busy=false;
		startLevel(first);
	}

	void startLevel(int n)
	{
		level=levelVariant=n;
		gameMode=1;
		screenMode=1;
		subMode=1;
		arena=false;
		meter=0;
		// The −80 origin is the same one play() restores after a revive.
		map=new TileMap(tileSheet, 0, -80, loadLevel(n), 32, 32);
		// 第 3 關的移動平台從兩端反向出發
		map.moveMode=1;
		map.shiftA=60;
		// Cleared before placing the hero, or the next play() would go straight to the arena.
		hero.reachedEnd=false;
		placeHero();
		int [][] list=ENEMIES[n];
		stages=new Stage[list.length];
		for(int i=0;i<list.length;i++)
		{
			// Kinds 1 and 2 get 0 as the fifth argument and every other kind 1; the boss in
			// enterArena gets 2.
			stages[i]=new Stage(null, getWidth(), 176, list[i][0], list[i][0]==1||list[i][0]==2?0:1, list[i][1], list[i][2]);
			stages[i].setFrame(0);
			// The fourth ENEMIES column feeds both fields; it is 1 for one type-7 entry and two
			// type-5 entries.
			stages[i].sequenceKind=list[i][3];
			stages[i].phase2=list[i][3];
		}
		gm=PLAY;
		paused=idle=false;
		startMusic();
	}

	// 人物回到起點
	void placeHero()
	{
		// Uses the hero's own start and ground values, so one call serves a new level, the arena
		// and a revive.
		hero.setPosX(hero.startX);
		hero.setPosY(hero.groundY);
		hero.state=0;
		hero.falling=false;
		hero.arcStep=0;
		hero.accelTicks=0;
		hero.setDirectDraw(true);
	}

	// 地圖盡頭 : 進入頭目戰場
	void enterArena()
	{
		int [] boss=BOSSES[level];
		arena=true;
		// gameMode comes from the boss row, 0 for levels 0 and 3 and 2 for levels 1 and 2.
		gameMode=boss[3];
		screenMode=0;
		subMode=0;
		// Seven rows of eight 32 px cells, only the bottom row solid (code 1, '#'): a 256 px
		// floor.
		int [][] floor=new int[7][8];
		for(int i=0;i<8;i++)
			floor[6][i]=1;
		map=new TileMap(tileSheet, 0, -16, floor, 32, 32);
		placeHero();
		// The boss replaces every level enemy, so play() can treat stages[0] as the boss.
		Stage s=new Stage(null, getWidth(), 176, boss[0], 2, boss[1], boss[2]);
		s.setFrame(0);
		s.timer=10;
		stages=new Stage[] {s};
	}

	// ###############################################################################
	// 遊戲中每一格的更新
	// ###############################################################################
	void play()
	{
		// Only the free states 0 to 2 follow held keys; jumps, attacks and hurt states run to
		// their end.
		if(hero.state<=2)
			hero.state=left?1:right?2:0;
		if(!arena)
		{
			// The meter runs only on levels 2 and 3 and freezes in the arena.
			if(level>=2)
				meter=(meter+1)%35;
			if(level==3)
			{
				// Each offset moves 3 per tick and reverses on exactly 0 or 60: from 0 upward it
				// takes 20 ticks, 1.6 s, to reach 60.
				map.shiftF+=map.moveMode==1?3:-3;
				if(map.shiftF==0||map.shiftF==60)
					map.moveMode=1-map.moveMode;
				map.shiftA+=map.moveModeAlt==1?3:-3;
				if(map.shiftA==0||map.shiftA==60)
					map.moveModeAlt=1-map.moveModeAlt;
			}
		}
		// 敵人先於人物更新 : 人物離開必殺 (13) 的那一格, 敵人才看得到 finished
		for(int i=0;i<stages.length;i++)
			if(!stages[i].finished)
				stages[i].update(hero, map);
		// 受傷時震動
		if(hero.state==12&&vib==1)
			Display.getDisplay(midlet).vibrate(200);
		// The vibration check sits between the stage updates and hero.update, so it sees a state
		// 12 set by a stage in this same tick.
		hero.update(map);
		// revived is cleared here so the reset runs once; only outside the arena do the map and
		// hero go back to the start.
		if(hero.revived)
		{
			hero.revived=false;
			hero.state=0;
			if(!arena)
			{
				map.originX=0;
				map.originY=-80;
				placeHero();
			}
		}
		// Game over comes before reaching the end, and a boss kill counts only once state 8 is
		// over, so a death during the kill spends its retry first.
		if(hero.gameOver)
			endGame(GAME_OVER);
		else if(!arena&&hero.reachedEnd)
			enterArena();
		else if(arena&&stages[0].finished&&hero.state!=8)	// 死亡動作結束後才過關
		{
			// Saved before moving on, so Continue starts at the next uncleared level.
			cleared[level]=1;
			store.saveResult(score, cleared[0], cleared[1], cleared[2], cleared[3]);
			if(level==3)
				endGame(WON);
			else
				startLevel(level+1);
		}
	}

	// 遊戲結束或破關 : 存入排行榜
	void endGame(int screen)
	{
		stopMusic();
		gm=screen;
		// Score becomes five decimal digits: 2340 gives {0, 2, 3, 4, 0}. The first slot is not
		// taken mod 10, so from 100000 up it holds more than one digit. Level is stored 1-based so
		// that 0 can mark an empty ranking row.
		int [] record={score/10000, score/1000%10, score/100%10, score/10%10, score%10,
				level+1, hero.lives, hero.retries, hero.gauge, cleared[0], cleared[1], cleared[2], cleared[3], screen==WON?1:0, 0};
		store.saveTopScores(record);
	}

	// ###############################################################################
	// 暫停與音樂
	// ###############################################################################
	void pause()
	{
		// Acts only on a running, unpaused level, so a second call or a call on the title changes
		// nothing.
		if(gm==PLAY&&!paused)
		{
			paused=idle=true;
			stopMusic();
		}
	}

	void startMusic()
	{
		if(!music)
			return;
		try
		{
			// Created once and looping without end (−1); a resume calls start() on the same
			// player.
			if(bgmPlayer==null)
			{
				bgmPlayer=Manager.createPlayer(getClass().getResourceAsStream(bgmResource), "audio/midi");
				bgmPlayer.setLoopCount(-1);
			}
			bgmPlayer.start();
		}
		catch (Exception e)
		{
			// 沒有音效裝置時不播音樂, 遊戲照常進行
			bgmPlayer=null;
		}
	}

	void stopMusic()
	{
		if(bgmPlayer!=null)
		{
			try
			{
				bgmPlayer.stop();
			}
			catch (MediaException e)
			{
			}
		}
	}

	// ###############################################################################
	// 按鍵
	// ###############################################################################
	protected synchronized void keyPressed(int keyCode)
	{
		int action=getGameAction(keyCode);
		switch(gm)
		{
			case TITLE:
				// During the reveal any key, FIRE included, only skips it, since busy stays false
				// until a later step sets it.
				if(!busy)
					title.frame=45;		// 跳過揭示
				else
					menuKey(action, MENU.length);
				if(busy&&action==FIRE)
					choose();
				break;
			case OPTIONS:
				// Four rows, so the cursor wraps within 0 to 3; Back is the default branch.
				menuKey(action, 4);
				if(action==FIRE)
				{
					switch(menuItem)
					{
						case 0:
							music=!music;
							break;
						case 1:
							vib=1-vib;
							break;
						case 2:
							infiniteLives=!infiniteLives;
							break;
						default:
							gm=TITLE;
							menuItem=0;
					}
				}
				break;
			case PLAY:
				// 0 and # toggle pause; while paused every other key is dropped, held-key flags
				// included.
				if(keyCode==KEY_NUM0||keyCode==KEY_POUND)
				{
					if(paused)
					{
						paused=idle=false;
						startMusic();
					}
					else
						pause();
				}
				else if(!paused)
					heroKey(keyCode, action);
				break;
			default:
				gm=TITLE;			// 排行榜、遊戲結束、破關畫面 : 任一鍵回標題
				menuItem=0;
		}
	}

	protected synchronized void keyReleased(int keyCode)
	{
		// Only left and right are held states; other actions are single presses.
		switch(getGameAction(keyCode))
		{
			case LEFT:
				left=false;
				break;
			case RIGHT:
				right=false;
				break;
		}
	}

	private void menuKey(int action, int count)
	{
		// Adding count − 1 keeps the result non-negative: from 0 with five items, UP gives 4.
		if(action==UP)
			menuItem=(menuItem+count-1)%count;
		if(action==DOWN)
			menuItem=(menuItem+1)%count;
	}

	// 選單項目
	private void choose()
	{
		switch(menuItem)
		{
			case 0:
				newGame(new int[5]);
				break;
			case 1:
				newGame(store.loadResult());
				break;
			case 2:
				// Top scores are reread each time the ranking opens.
				store.loadTopScores();
				gm=RANKING;
				break;
			case 3:
				gm=OPTIONS;
				menuItem=0;
				break;
			case 4:
				// Cleared first so run() exits at its next loop check.
				loop=null;
				try
				{
					midlet.destroyApp(true);
				}
				catch (MIDletStateChangeException e)
				{
				}
				break;
		}
	}

	// 人物動作 : 只在站立或行走時接受新動作, 空中攻擊只在跳躍前段
	private void heroKey(int keyCode, int action)
	{
		// Standing or walking (states 0 to 2) are the only states that accept a jump, a ground
		// attack, the swap or a special.
		boolean free=hero.state<=2;
		if(action==LEFT)
			left=true;
		else if(action==RIGHT)
			right=true;
		else if(keyCode==KEY_NUM1||keyCode==KEY_NUM3||action==UP)
		{
			if(free&&!hero.falling)
			{
				hero.arcStep=0;
				// Worked: NUM1 always gives 4 and NUM3 always 5; UP gives 4 with left held, else 5
				// with right held, else 3.
				hero.state=(keyCode==KEY_NUM1||keyCode!=KEY_NUM3&&left)?4:(keyCode==KEY_NUM3||right)?5:3;
			}
		}
		else if(action==FIRE)
		{
			if(free)
				hero.state=6;
			else if(hero.state>=3&&hero.state<=5&&hero.arcStep<=6)
			{
				hero.mode=hero.state-3;
				hero.state=9;
			}
		}
		else if(free&&(keyCode==KEY_NUM7||keyCode==KEY_STAR))
		{
			hero.effectFrame=0;
			hero.state=7;
		}
		else if(free&&hero.gauge>=1&&(keyCode==KEY_NUM4||keyCode==KEY_NUM6||keyCode==KEY_NUM9))
			hero.state=keyCode==KEY_NUM4?10:keyCode==KEY_NUM6?11:13;
	}

	// ###############################################################################
	// 繪圖
	// ###############################################################################
	void render(Graphics g)
	{
		// Cleared to black every frame, since no earlier picture is kept.
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		switch(gm)
		{
			case TITLE:
				title.drawFrame(g);
				if(busy)
					drawMenu(g, MENU);
				break;
			case OPTIONS:
				title.drawFrame(g);
				drawMenu(g, new String[] {"Music: "+(music?"on":"off"), "Vibration: "+(vib==1?"on":"off"),
						"Infinite lives: "+(infiniteLives?"on":"off"), "Back"});
				break;
			case RANKING:
				g.setColor(0xffffff);
				g.drawString("RANKING", 88, 10, Graphics.TOP|Graphics.HCENTER);
				for(int i=0;i<5;i++)
				{
					// Digits in slots 0 to 4 are printed side by side, so 1200 shows as 01200.
					int [] row=store.topScores[i];
					String line=(i+1)+".  -----";
					if(row[5]>0)		// 有紀錄的列, 關卡由 1 起算
						line=(i+1)+".  "+row[0]+row[1]+row[2]+row[3]+row[4]+"   level "+row[5];
					g.drawString(line, 30, 40+i*18, Graphics.TOP|Graphics.LEFT);
				}
				break;
			case PLAY:
				drawPlay(g);
				break;
			default:
				g.setColor(0xffffff);
				g.drawString(gm==WON?"YOU WIN":"GAME OVER", 88, 70, Graphics.TOP|Graphics.HCENTER);
				g.drawString("SCORE "+score, 88, 100, Graphics.TOP|Graphics.HCENTER);
		}
	}

	// 對話框中的選單, 游標為 hudImages[1]
	private void drawMenu(Graphics g, String [] items)
	{
		title.drawHud(g);
		g.setColor(0xffffff);
		for(int i=0;i<items.length;i++)
		{
			// The cursor sits 3 px below its text line, 11 px per row.
			if(i==menuItem)
				g.drawImage(hudImages[1], 30, 36+i*11, Graphics.TOP|Graphics.LEFT);
			g.drawString(items[i], 42, 33+i*11, Graphics.TOP|Graphics.LEFT);
		}
	}

	private void drawPlay(Graphics g)
	{
		// Drawing order decides what covers what: map, decorations, barriers and bars, then
		// enemies and their attacks, then the hero, its effects and the HUD.
		map.drawGrid(g);
		if(!arena)
		{
			map.drawLayers(g, layerImages, layers);
			if(level==2)
				for(int i=0;i<BARRIERS2.length;i++)
					drawBarrier(g, BARRIERS2[i], false);
			if(level==3)
			{
				for(int i=0;i<BARRIERS3.length;i++)
					drawBarrier(g, BARRIERS3[i], true);
				// Three bars ride on shiftF and two on shiftA, each at a fixed map x and y.
				map.drawBar(g, 256+map.shiftF, 192, 6);
				map.drawBar(g, 518+map.shiftF, 128, 6);
				map.drawBar(g, 1214+map.shiftF, 192, 6);
				map.drawBar(g, 384+map.shiftA, 128, 6);
				map.drawBar(g, 672+map.shiftA, 192, 6);
			}
		}
		for(int i=0;i<stages.length;i++)
		{
			if(stages[i].finished)
				continue;
			stages[i].draw(g);
			if(stages[i].attacking)
				stages[i].paint(g, hero);
		}
		hero.draw(g);
		// 只在各自結束的狀態中繪製, 才不會把受傷或死亡改回站立
		if(hero.effectShown&&hero.state==7&&!paused)
			hero.paintEffect(g);
		if(hero.ready&&hero.state==13&&!paused)
			hero.paintSprites(g);
		// 狀態列 : 生命、剩餘次數、必殺量表、分數
		g.setColor(0xffffff);
		g.drawString("LIFE "+hero.lives+"  REST "+hero.retries+"  GAUGE "+hero.gauge, 2, 2, Graphics.TOP|Graphics.LEFT);
		g.drawString("SCORE "+score, 2, 14, Graphics.TOP|Graphics.LEFT);
		if(paused)
			g.drawString("PAUSED", 88, 80, Graphics.TOP|Graphics.HCENTER);
	}

	// 柵欄 : 計數 17 以下由上方垂下, 之後由下方升起
	private void drawBarrier(Graphics g, int x, boolean alt)
	{
		// Worked: meter 0 to 17 draws a left variant, 18 to 34 the right one, so one 35-tick cycle
		// lasts 2.8 s.
		if(meter>17)
			map.drawRightMeter(g, x, meter);
		else if(alt)
			map.drawLeftMeterAlt(g, x, meter);
		else
			map.drawLeftMeter(g, x, meter);
	}
}
