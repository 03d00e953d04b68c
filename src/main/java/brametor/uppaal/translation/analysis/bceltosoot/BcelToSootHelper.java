/*
 * Converts BCEL type descriptions into the matching Soot types. Primitive and void types come from
 * a fixed lookup table filled once in a static initializer, object types become Soot reference
 * types by class name, and array types are rebuilt from their converted element type and dimension
 * count. Any other input yields null.
 */
package brametor.uppaal.translation.analysis.bceltosoot;

import java.util.HashMap;

import org.apache.bcel.generic.ArrayType;
import org.apache.bcel.generic.BasicType;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.ReferenceType;
import org.apache.bcel.generic.Type;

import soot.BooleanType;
import soot.ByteType;
import soot.CharType;
import soot.DoubleType;
import soot.FloatType;
import soot.IntType;
import soot.LongType;
import soot.RefType;
import soot.ShortType;
import soot.VoidType;

public class BcelToSootHelper {
	
	/**
	 * Keyed by BCEL's shared type constants, so a lookup depends on the passed BasicType matching
	 * one of these entries; it is filled once at class load and only read afterwards.
	 */
	private static final HashMap<Type, soot.Type> bcelBasicTypeToSootBasicTypeMap = new HashMap<Type, soot.Type>();
	
	static{
		bcelBasicTypeToSootBasicTypeMap.put(Type.INT, IntType.v());
		bcelBasicTypeToSootBasicTypeMap.put(Type.BOOLEAN, BooleanType.v());
		bcelBasicTypeToSootBasicTypeMap.put(Type.BYTE, ByteType.v());
		bcelBasicTypeToSootBasicTypeMap.put(Type.CHAR, CharType.v());
		bcelBasicTypeToSootBasicTypeMap.put(Type.DOUBLE, DoubleType.v());
		bcelBasicTypeToSootBasicTypeMap.put(Type.FLOAT, FloatType.v());
		bcelBasicTypeToSootBasicTypeMap.put(Type.LONG, LongType.v());
		bcelBasicTypeToSootBasicTypeMap.put(Type.VOID, VoidType.v());
		bcelBasicTypeToSootBasicTypeMap.put(Type.SHORT, ShortType.v());
		bcelBasicTypeToSootBasicTypeMap.put(Type.STRING, RefType.v("java.lang.String"));
		bcelBasicTypeToSootBasicTypeMap.put(Type.STRINGBUFFER, RefType.v("java.lang.StringBuffer"));
	}
	
	public static soot.Type bcelTypeToSootType(Type bcelType){
		if(bcelType instanceof BasicType){
			return bcelBasicTypeToSootBasicTypeMap.get(bcelType);
		}
		else if(bcelType instanceof ReferenceType){
			if(bcelType instanceof ArrayType){
				ArrayType bcelArrayType = (ArrayType)bcelType;
				// getBasicType returns the innermost element type, so for int[][] the element
				// converts to IntType and the result is a two-dimensional Soot array of int.
				return soot.ArrayType.v(bcelTypeToSootType(bcelArrayType.getBasicType()), bcelArrayType.getDimensions());
			}
			else if(bcelType instanceof ObjectType){
				ObjectType bcelObjectType = (ObjectType)bcelType;
				return RefType.v(bcelObjectType.getClassName());
			}
		}
		return null;
	}

}
