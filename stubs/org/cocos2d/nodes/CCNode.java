// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.nodes;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public class CCNode {
	List<CCNode> children = new ArrayList<CCNode>();
	CGPoint position = new CGPoint();
	CGPoint anchorPoint = new CGPoint();

	public List<CCNode> getChildren() {
		return children;
	}

	public void addChild(CCNode node, int z) {
		children.add(node);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode node : new ArrayList<CCNode>(children)) {
			if (cleanup)
				node.cleanup();
		}
		children.clear();
	}

	public void cleanup() {
		CCDirector.sharedDirector().unscheduleAll(this);
	}

	public void setPosition(float x, float y) {
		position = CGPoint.ccp(x, y);
	}

	public CGPoint getPosition() {
		return position;
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint = CGPoint.ccp(x, y);
	}

	/** Calls the public method of that name, taking the elapsed seconds, every frame. */
	public void schedule(String selector) {
		schedule(selector, 0);
	}

	/** Calls the public method of that name once per interval, with the seconds elapsed since its last call. */
	public void schedule(String selector, float interval) {
		CCDirector.sharedDirector().schedule(this, selector, interval);
	}

	public void unschedule(String selector) {
		CCDirector.sharedDirector().unschedule(this, selector);
	}

	public void visit(GL10 gl) {
		for (CCNode node : new ArrayList<CCNode>(children))
			node.visit(gl);
	}

	public void onEnter() {
		for (CCNode node : new ArrayList<CCNode>(children))
			node.onEnter();
	}

	public void onExit() {
		for (CCNode node : new ArrayList<CCNode>(children))
			node.onExit();
	}

	public void onBackPressed() {
	}

	public void onSaveInstanceState(Bundle outState) {
		for (CCNode node : new ArrayList<CCNode>(children))
			node.onSaveInstanceState(outState);
	}

	public void RestoreSavedInstanceState(Bundle inState) {
		for (CCNode node : new ArrayList<CCNode>(children))
			node.RestoreSavedInstanceState(inState);
	}
}
