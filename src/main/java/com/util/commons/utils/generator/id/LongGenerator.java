package com.util.commons.utils.generator.id;

/**
 * 唯一ID生成器，生成64bit-long类型的ID。
 * 
 */
public interface LongGenerator
{

	/**
	 * 获取下一个ID。
	 * 
	 * @return 下一个ID。
	 */
	long next();

}
