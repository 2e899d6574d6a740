/*
 * Acts as a HashMap that falls back to a wrapped bean's readable properties, so a JSP EL lookup
 * finds either a stored entry or a bean property of that name. get and containsKey check the map
 * first. They turn to the BeanWrapper only when the key is a String naming a readable property, so
 * stored entries shadow properties. The no-argument constructor leaves no bean, so only map
 * entries are visible until setBean is called.
 */
package quarotra.co.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;

/**
 * JSPでの表示用Beanでelを使うとき、directorを利用しnewでインスタンスを生成すると、
 * パフォーマンスが出ないため、cashする場合このクラスを使う。
 * （jsf,struts等ではそれぞれElResolverを使うのが一般的？）
 * 
 * このクラスにBeanを保持させ、JSPのformに渡す。
 */
public class BeanWrapperMap extends HashMap implements Map {
     
    public BeanWrapperMap() {
    	
    }
    
    /**
     * コンストラクタ
     * 
     * @param bean 管理したいBean
     */
    public BeanWrapperMap(Object bean) {
    	beanWrapper = new BeanWrapperImpl(bean);
    }

    /**
     * getメソッド
     */
    public Object get(Object key) {
		Object value = super.get(key); // superのgetを完全に上書きしないように普通に保持しているMAPから取得
		// A key stored with a null value also falls through to the bean property.
		if (value == null && isAcceccibleToProperty(key)) { // bean だったら（superではもちろんnull）
			try {
				// A failing property read is logged at debug level, and get then returns null
				// instead of throwing.
				value = beanWrapper.getPropertyValue((String) key);
			} catch (BeansException e) {
				if (log.isDebugEnabled()) {
					log.debug("cannot access to bean property:" + key, e);
				}
			}
		}
		return value;
    }

    /**
     * keyのフィールドがあるかどうかの判定
     */
    public boolean containsKey(Object key) {
    	return super.containsKey(key)?true:isAcceccibleToProperty(key);
    }

    /**
     * keyのプロパティーがあるかどうかの判定
     */
    private boolean isAcceccibleToProperty(Object key) {
    	// The null check lets a map built without a bean simply answer false.
    	if (key instanceof String && beanWrapper != null && beanWrapper.isReadableProperty((String) key)) {
    		return true; // beanにプロパティーが存在するのでtrue
    	} else {
    		return false;
    	}
    }
    
    /**
     * beanWrapperをセットする。
     * 
     * @param bean bean to be set
     */
    public void setBean(Object bean) {
    	beanWrapper = new BeanWrapperImpl(bean);
    }
    
    /**
     * wrapしているbeanを取り出す。
     * 
     * @return wrapperInstance
     */
    public Object getBean() {
    	// A bean must have been supplied through the constructor or setBean first, because
    	// beanWrapper is otherwise null.
    	return beanWrapper.getWrappedInstance();
    }
    
    private BeanWrapper beanWrapper;
	protected static Log log = LogFactory.getLog(BeanWrapperMap.class);
}
