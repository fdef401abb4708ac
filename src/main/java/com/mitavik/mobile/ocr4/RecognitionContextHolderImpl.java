/*
 * Creates one recognition context per holder at construction. Closing destroys that context and
 * then removes this holder from the engine.
 */
package com.mitavik.mobile.ocr4;

class RecognitionContextHolderImpl implements RecognitionContextHolder {
	private RecognitionContext _recognitionContext;
	
	protected RecognitionContextHolderImpl() {
		_recognitionContext = RecognitionContext.createInstance();
	}
	
	@Override
	public void close() {
		RecognitionContext.destroyInstance(_recognitionContext);
		Engine.getInstance().removeContextHolder(this);
	}
	
	RecognitionContext getContext() {
		return _recognitionContext;
	}
}
